package com.lordavia.tibeticenglish.translate.plugin.update;

/**
 * The data of the update check's reply; no member of it is read yet.
 */
public class UpdateResult {
}
