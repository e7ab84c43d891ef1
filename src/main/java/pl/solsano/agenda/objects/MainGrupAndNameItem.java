/*
 * A plain holder: each field is set by the constructor or a setter and returned unchanged, with no
 * lookup or check.
 */
package pl.solsano.agenda.objects;

// element z wyświetlaną nazwą oraz przypisaną grupą i podgrupą
public class MainGrupAndNameItem {
    private String mText;
    private MainGroup mGroup;
    private Subgroup subgroup;

    public MainGrupAndNameItem(String text, MainGroup group, Subgroup subgroup) {
        mText = text;
        mGroup = group;
        this.subgroup = subgroup;
    }

    public MainGroup getGroup() {
        return mGroup;
    }

    public void setGroup(MainGroup group) {
        mGroup = group;
    }

    public Subgroup getSubgroup() {
        return subgroup;
    }

    public void setSubgroup(Subgroup subgroup) {
        this.subgroup = subgroup;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Returns only the label, so anything that renders the item through toString shows mText; a
     * null text yields null.
     */
    @Override
    public String toString() {
        return (mText);
    }

}
