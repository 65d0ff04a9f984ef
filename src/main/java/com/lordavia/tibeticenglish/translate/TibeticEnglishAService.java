/*
 * Runs translation tasks one at a time on a single-thread executor inside an Android service that
 * in-process clients reach through a local binder. onCreate builds the database helper and task
 * DAO, looks up the translation backend and queues a load of stored tasks. translate saves a new
 * pending task, adds it to the shared in-memory list and starts the drain loop if it is idle. Each
 * task moves from pending to running to finished or failed; every step is written to the DAO and
 * pushed to the task's own subjects, and weak-referenced listeners get the whole list after each
 * change.
 */
package com.lordavia.tibeticenglish.translate;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lordavia.tibeticenglish.dao.AppSQLHelper;
import com.lordavia.tibeticenglish.dao.BaseDao;
import com.lordavia.tibeticenglish.dao.CardGroupDao;
import com.lordavia.tibeticenglish.dao.TranslateTaskDao;
import com.lordavia.tibeticenglish.domain.Task;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.domain.TranslateTask;
import com.lordavia.tibeticenglish.engine.TranslateRepository;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TibeticEnglishAService extends Service {
    /**
     * With one worker thread, the initial load, every task run and every queued DAO delete execute
     * in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServiceRef<TranslateRepository> translator;
    private TranslateTaskDao translateTaskDao;
    private AppSQLHelper dbHelper;
    /**
     * Shared by caller threads and the executor thread; the synchronized wrapper makes each single
     * call on it atomic.
     */
    private List<TranslateTask> tasks = Collections.synchronizedList(new ArrayList<TranslateTask>());
    /**
     * Weak references let listener subjects be collected; notifyListeners skips entries whose
     * referent is gone.
     */
    private List<WeakReference<Subject>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<Subject>>());
    /**
     * True while a drain chain is queued or executing; read in translate and written in
     * runNextPendingTask, both under the instance lock.
     */
    private boolean running;

    /**
     * Hands out the service object itself, so only clients in the same process can use it.
     */
    public class LocalBinder extends Binder {
        public  TibeticEnglishAService getService() {
            return TibeticEnglishAService.this;
        }
    }


    /**
     * Runs on the executor so the database work stays off the calling thread; it first makes sure
     * the favourite card group exists, then appends every stored task. Stored tasks are appended
     * rather than merged, and onCreate is its only caller here.
     */
    private void loadTasks() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //加载默认卡片集
                createDao(CardGroupDao.class).initFavoriteGroup();

                tasks.addAll(translateTaskDao.getAllTasks());
            }
        });
    }

    /**
     * The cast holds because the tasks list only holds TranslateTask objects.
     */
    private void runTask(Task task) {
        translateTask((TranslateTask) task);
    }

    /**
     * Finds the first task still at step 1 and runs it on the executor; when it ends, the runnable
     * calls this method again, so pending tasks drain one by one. With none pending, running is
     * cleared. It holds the same lock as translate, so a task added meanwhile is either found here
     * or sees running cleared and starts the chain.
     */
    private synchronized void runNextPendingTask() {
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            // Scanning from the head means tasks run in list order: loaded tasks first, then new
            // ones in the order translate added them.
            if (task.getFinishedStep() == Task.STEP_PENDING) {
                running = true;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        getLogger().debug(String.format("start run task %d!", task.getId()));
                        runTask(task);
                        // If the backend emits synchronously on subscribe, as both translators
                        // shown here do, the task has reached finished or failed by the time
                        // runTask returns, so listeners see its final state.
                        notifyListeners();
                        getLogger().debug(String.format("finish run task %d!", task.getId()));
                        //递归
                        runNextPendingTask();
                    }
                });
                return;
            }
        }
        running = false;
    }

    private int insertTask(TranslateTask task) {
        return translateTaskDao.insertTask(task);
    }

    @Override
    public void onDestroy() {
        // Jobs already queued still run; any later execute call on this executor is rejected.
        executor.shutdown();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new AppSQLHelper(this);
        translateTaskDao = createDao(TranslateTaskDao.class);
        // Only the reference is kept here; translateTask calls get() on it for each task.
        translator = WallF.serviceRef("TRANSLATION_SERVICE");
        loadTasks();
    }

    /**
     * Sends the task's current state to each of its subjects, skipping null entries; with complete
     * set, each subject is also completed and detached from the task.
     */
    private void publishTask(TranslateTask task, boolean complete) {
        List<Subject> subjects = task.getSubjects();
        for (int i = 0; i < subjects.size(); i++) {
            Subject subject = subjects.get(i);
            if (subject != null) {
                subject.onNext(task);
                if (complete) {
                    subject.onCompleted();
                    task.removeSubject(subject);
                }
            }
        }
    }

    /**
     * Failure is signalled with onCompleted, not onError, so subscribers learn of it by reading
     * the error stored on the emitted task.
     */
    private void publishError(TranslateTask task, Throwable e) {
        task.setError(e);
        List<Subject> subjectList = task.getSubjects();
        for (int i = 0; i < subjectList.size(); i++) {
            Subject subject = subjectList.get(i);
            if (subject != null) {
                subject.onNext(task);
                subject.onCompleted();
            }
        }
    }

    /**
     * Marks the task running, saves that step and pushes it before calling the backend. Success
     * stores the result code and result object and completes the subjects; an error stores the
     * failed step and goes through publishError.
     */
    private void translateTask(final TranslateTask task) {
        task.setFinishedStep(Task.STEP_RUNNING);
        translateTaskDao.updateTranslateTaskStep(task);
        publishTask(task, false);
        //执行翻译任务
        translator.get().translate(task.getParams()).subscribe(new Action1<TranslateResult>() {
            @Override
            public void call(TranslateResult result) {
                // The backend's result code is copied onto the task beside the full result object.
                int state = result.getResult();
                task.setFinishedStep(Task.STEP_FINISHED);
                task.setResult(state);
                task.setTranslateResult(result);
                translateTaskDao.updateTranslateTaskResult(task);
                publishTask(task, true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                task.setFinishedStep(Task.STEP_FAILED);
                translateTaskDao.updateTranslateTaskStep(task);
                publishError(task, throwable);
            }
        });
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<Subject> listenerRef = listeners.get(i);
            if (listenerRef != null && listenerRef.get() != null) {
                // Each listener receives the live list object itself.
                listenerRef.get().onNext(tasks);
            }
        }
    }

    /**
     * Looks up a logger by a fixed name on every call.
     */
    private static Logger getLogger() {
        return LoggerFactory.getLogger("TibeticEnglishAService");
    }


    /**
     * Synchronized with runNextPendingTask, so the running check below cannot interleave with a
     * chain link about to clear the flag. ReplaySubject buffers every emission: a caller that
     * subscribes only after the task ends still receives pending, running and finished in that
     * order.
     */
    public synchronized Observable<TranslateTask> translate(TranslateParams params) {
        TranslateTask task = new TranslateTask();
        task.setCreateTime(System.currentTimeMillis());
        task.setFinishedStep(Task.STEP_PENDING);
        task.setParams(params);
        // The insert runs on the calling thread, before the task is visible in the list.
        insertTask(task);
        final ReplaySubject<TranslateTask> subject = ReplaySubject.create();
        task.addSubject(subject);
        tasks.add(task);
        publishTask(task, false);
        //此处可以通知UI
        notifyListeners();
        getLogger().debug(String.format("add translate task %d!", task.getId()));
        // While a chain is active, the new pending task is picked up when the current task ends.
        if(!running) {
            runNextPendingTask();
        }
        return subject;
    }

    /**
     * Linear scan returning the first task with a matching id, or null when none matches.
     */
    private TranslateTask findTaskById(int id) {
        for (int i = 0; i < tasks.size(); i++) {
            TranslateTask task = tasks.get(i);
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    /**
     * Lets callers queue work that runs in order with task runs on the same worker thread.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * The work runs on each subscribe and emits the live list itself, then completes.
     */
    public Observable<List<TranslateTask>> getTasks() {
        return Observable.create(new Observable.OnSubscribe<List<TranslateTask>>() {
            @Override
            public void call(Subscriber<? super List<TranslateTask>> subscriber) {
                subscriber.onNext(tasks);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Nothing happens until subscribed. The task then leaves the in-memory list and listeners are
     * told at once, while the database delete is queued behind any running task on the executor.
     */
    public Observable<TranslateTask> deleteTask(final int id) {
        return Observable.create(new Observable.OnSubscribe<TranslateTask>() {
            @Override
            public void call(Subscriber<? super TranslateTask> subscriber) {
                final TranslateTask task = findTaskById(id);
                tasks.remove(task);
                notifyListeners();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        translateTaskDao.deleteTranslateTask(task);
                    }
                });
                subscriber.onNext(task);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Reflectively calls the DAO class's constructor taking an SQLiteOpenHelper, passing the
     * shared dbHelper. Any reflection failure is printed and null is returned, so each DAO class
     * used here must declare that constructor.
     */
    public<T extends BaseDao> T createDao(Class<T> type) {
        try {
            return type.getDeclaredConstructor(SQLiteOpenHelper.class).newInstance(dbHelper);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The flag is changed in memory and in the DAO on the subscribing thread, not the executor. An
     * unknown id skips the update and emits null.
     */
    public Observable<TranslateTask> setFavorite(final int id, final boolean favorite) {
        return Observable.create(new Observable.OnSubscribe<TranslateTask>() {
            @Override
            public void call(Subscriber<? super TranslateTask> subscriber) {
                final TranslateTask task = findTaskById(id);
                if(task != null) {
                    task.setFavorite(favorite);
                    translateTaskDao.updateFavoriteState(task);
                }
                subscriber.onNext(task);
                subscriber.onCompleted();
            }
        });
    }
}
