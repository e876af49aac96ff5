package tlv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * An ordered sequence of elements (an array, major type 4): its head counts the elements, whose
 * encodings follow in order.
 */
public final class TlvSequence extends TagElement {

    public final ArrayList<TagElement> elements;

    public TlvSequence() {
        super(4, -1);
        this.elements = new ArrayList<>();
    }

    /** @param initialCapacity the number of elements expected */
    public TlvSequence(int initialCapacity) {
        super(4, -1);
        this.elements = new ArrayList<>(initialCapacity);
    }

    public TlvSequence add(TagElement element) {
        this.elements.add(element);
        return this;
    }

    @Override
    protected void encodeContent(ByteArrayOutputStream out) throws TaggingException {
        writeHead(out, 4, this.elements.size());
        for (TagElement element : this.elements) {
            if (element == null) {
                throw new TaggingException("Null element in sequence");
            }
            element.encodeTo(out);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TlvSequence && super.equals(obj) && this.elements.equals(((TlvSequence) obj).elements);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + this.elements.hashCode();
    }
}
