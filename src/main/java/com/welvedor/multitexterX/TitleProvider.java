/*
 * Contract for supplying a title string for a given position index.
 */
package com.welvedor.multitexterX;

public interface TitleProvider {
    String getTitle(int position);
}
