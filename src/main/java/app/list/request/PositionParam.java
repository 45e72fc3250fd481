/*
 * Holds one int position, 0 until set, with a getter and setter.
 */
package app.list.request;

/**
 * 位置请求参数
 */
public class PositionParam extends ListRequest {
    private int position;
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
}
