package obfuscated;

/**
 * The view ComponentRepaintListener watches; it is only kept.
 */
interface ViewHandle {
}
