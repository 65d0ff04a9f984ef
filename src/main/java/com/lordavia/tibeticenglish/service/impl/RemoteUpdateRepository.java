/*
 * Checks for updates by creating a new UpdateChecker on each checkUpdate call and returning its
 * Observable.
 */
package com.lordavia.tibeticenglish.service.impl;

import com.lordavia.tibeticenglish.engine.PhraseServiceTag;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Result;
import com.lordavia.tibeticenglish.translate.plugin.update.UpdateChecker;
import com.lordavia.tibeticenglish.translate.plugin.update.UpdateResult;
import com.lordavia.wallf.f.ManagerService;

import rx.Observable;

public class RemoteUpdateRepository extends ManagerService implements PhraseServiceTag {
    private UpdateChecker updateChecker;





    public Observable<Result<UpdateResult>> checkUpdate() {
        // Each call replaces the stored checker with a fresh one.
        updateChecker = new UpdateChecker();

        return updateChecker.checkUpdate();
    }
}
