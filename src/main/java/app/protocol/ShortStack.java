package app.protocol;

/**
 * A growable stack of shorts. top is the index of the last pushed element and is -1 when the stack
 * is empty. toString prints every slot of the backing array, including unused ones, and wraps the
 * top slot in >> and <<.
 */
public final class ShortStack {

    public short[] elements = new short[15];
    public int top = -1;

    public final void push(short element) {
        short[] elements = this.elements;
        // The array is full when top + 1 equals its length. Starting at 15 slots, the 16th push
        // doubles the length to 30 and copies the old elements across.
        if (elements.length == top + 1) {
            short[] elements2 = new short[(elements.length * 2)];
            System.arraycopy(elements, 0, elements2, 0, elements.length);
            this.elements = elements2;
        }
        short[] sArr = this.elements;
        int i = this.top + 1;
        this.top = i;
        sArr[i] = element;
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        str.append("<ShortStack vector:[");
        for (int i = 0; i < this.elements.length; i++) {
            if (i != 0) {
                str.append(" ");
            }
            if (i == this.top) {
                str.append(">>");
            }
            str.append(this.elements[i]);
            if (i == this.top) {
                str.append("<<");
            }
        }
        str.append("]>");
        return str.toString();
    }
}
