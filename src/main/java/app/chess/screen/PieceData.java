package app.chess.screen;

/**
 * Plain holder for a player's name (imageName), level (width), rank (height) and seat (depth).
 * title is set once and has no getter.
 */
public class PieceData {
    private String title;
    private String imageName;
    private int width;
    private int height;
    private int depth;

    public PieceData(String title, String imageName, int width, int height, int depth) {
        this.title = title;
        this.imageName = imageName;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public int getWidth() {
        return width;
    }

    public String getImageName() {
        return imageName;
    }

    public int getHeight() {
        return height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
