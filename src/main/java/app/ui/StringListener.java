/*
 * Callback that receives one chosen string, as PopupHelper passes the selected menu title.
 */
package app.ui;

public interface StringListener
{
    void onSelected(String value);
}
