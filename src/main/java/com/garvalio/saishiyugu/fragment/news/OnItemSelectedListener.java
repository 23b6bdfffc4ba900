/*
 * Right-pane callback: a row position, or -1 asking for a refresh.
 */
package com.garvalio.saishiyugu.fragment.news;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
