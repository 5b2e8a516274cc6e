/*
 * Provides an entry point that returns at once without doing any work.
 */
package obfuscated;

public class NoOpProgram {
    public static void main(String[] args) {
    }
}
