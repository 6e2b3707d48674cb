/*
 * Holds a shared contact; the lists are stored and returned exactly as passed, not copied, so a
 * caller changing a list changes the card as well.
 */
package chatmodel;

import java.util.List;

/** A shared contact: a name with its numbers and their labels. */
public class ContactCard {
    private final String name;
    private final List<String> numbers;
    private final List<String> labels;

    public ContactCard(String name, List<String> numbers, List<String> labels) {
        this.name = name;
        this.numbers = numbers;
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public List<String> getLabels() {
        return labels;
    }
}
