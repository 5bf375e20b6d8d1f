/*
 * Callback a pager host implements so taps can step between pictures.
 */
package pager;

/**
 * Taps on the left or right part of a full-screen picture step the pager back or forth.
 */
public interface PagerActionListener {

    void showPreviousImage();

    void showNextImage();
}
