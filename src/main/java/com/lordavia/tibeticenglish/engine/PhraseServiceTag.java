/*
 * Empty marker interface; it has no members for implementers to supply.
 */
package com.lordavia.tibeticenglish.engine;

public interface PhraseServiceTag {
}
