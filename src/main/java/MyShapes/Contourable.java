package MyShapes;

/**
 * A shape with an outline colour and outline/fill opacities.
 */
public interface Contourable {

    /**
     * The colour is given as one int RGB value.
     */
    void setDrawColor(int rgb);

    int getDrawColor();

    void setDrawOpacity(float opacity);

    void setFillOpacity(float opacity);
}
