package app.dialog.ui;

/**
 * A selection callback that also receives delete clicks. GridPanel forwards them by adapter
 * position.
 */
public interface DeleteCallback extends SelectionCallback {
    void onDeleteClick(int pos);
}
