package app.dialog.ui;

/**
 * A callback for grid selection. GridPanel calls isSelected on each bind and reports clicks by
 * adapter position.
 */
public interface SelectionCallback {
    void onItemClick(int position);

    boolean isSelected(int pos);
}
