/*
 * Lets the user pick a card group and adds a set of history entries to it. onCreate decodes the
 * entries from JSON arguments and starts a loader. onCreateDialog builds the list whose adapter
 * the loader callbacks fill with groups. A click on a group runs the add on the remote service's
 * executor, observes the resulting cards on the main thread, reports to the optional
 * ResultCallback and then closes the dialog.
 */
package com.lordavia.tibeticenglish.ui.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.lordavia.tibeticenglish.dao.CardGroupDao;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.ui.review.CardGroupLoader;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 此类实现了弹出式对话框用于加入群组
 */
public class AddToGroupDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<CardGroup>>, AdapterView.OnItemClickListener {
    private ListView groupList;
    /**
     * Card service, used on the executor thread to add histories to the chosen group.
     */
    private ServiceRef<CardRepository> cardService;
    /**
     * Remote service whose executor runs the add off the click thread.
     */
    private ServiceRef<ServiceBinder> remoteService;
    private ResultCallback callback;
    /**
     * Optional; every callback call below is skipped while it is null.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
    /**
     * Shared between initViews, which creates it, and the loader callbacks that replace its
     * groups.
     */
    private GroupAdapter adapter;
    /**
     * Entries to add, decoded once in onCreate and copied into a list on each click.
     */
    private History[] histories;

    /**
     * @param savedInstanceState 指本应用程序重启之前所保持的最近的数据，否则是null
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取数据
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments exist they must contain ARG_HISTORIES, since its length is read
            // directly.
            String[] hisArray = arguments.getStringArray("ARG_HISTORIES");
            Gson gson = GsonProvider.getGson();//返回一个Gson解析对象
            histories = new History[hisArray.length];
            for (int i = 0; i < hisArray.length; i++) {
                String hisLine = hisArray[i];
                History his = gson.fromJson(hisLine, History.class);
                histories[i] = his;
            }
            //初始化加载器，ID号负责区分它们，参数是一个可选的Bundle，参数是实现了LoaderManager.LoaderCallbacks接口的对象
            //初始化CardGroupLoader； 该加载器用来管理数据加载；
            getLoaderManager().initLoader(5, null, this);
        }
        // serviceRef returns references; the services are resolved only on get().
        cardService = WallF.serviceRef("CARD_GROUP_SERVICE");
        // Resolved lazily: each get() in runOnExecutor and onItemClick looks up the current
        // service.
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_add_to_group, null);
        this.initViews(view);
        builder.setView(view);
        return builder.create();
    }

    private void initViews(View view)
    {
        // The adapter made here is also stored in the field so onLoadFinished and onLoaderReset
        // can update it.
        this.groupList = (ListView)view.findViewById(R.id.group_list);
        GroupAdapter adapter = new AddToGroupDialog.GroupAdapter();
        this.groupList.setAdapter(adapter);
        this.adapter = adapter;
        this.groupList.setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public Loader<List<CardGroup>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; each request gets a fresh CardGroupLoader.
        return new CardGroupLoader(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<CardGroup>> loader, List<CardGroup> groups) {
        // Replaces the listed groups with the loaded ones and refreshes the list.
        adapter.setGroups(groups);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<CardGroup>> loader) {
        // Clears the list, since setGroups treats null as empty.
        adapter.setGroups(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read on the click thread, before the work moves to the executor.
        final CardGroup group = (CardGroup) adapter.getItem(position);
        try {
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    // The array is copied into a new list because addHistoriesToGroup takes a
                    // list.
                    ArrayList<History> hisList = new ArrayList<>(histories.length);
                    Collections.addAll(hisList, histories);
                    // Both result callbacks are switched to the main thread, where dismiss and the
                    // callback run.
                    cardService.get()
                            .addHistoriesToGroup(hisList, group)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<Card>>() {
                                @Override
                                public void call(List<Card> cards) {
                                    if (null != callback) {
                                        callback.onResult(true);
                                    }
                                    // dismiss runs on both success and failure, after the
                                    // callback, on the scheduler given by AndroidSchedulers.mainThread().
                                    dismiss();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Errors from the add go to onError, and the dialog still
                                    // closes.
                                    if (null != callback) {
                                        callback.onError(throwable);
                                    }
                                    dismiss();
                                }
                            });
                }
            });
        } catch (RemoteException e) {
            // A RemoteException from reaching the executor is reported right away and leaves the
            // dialog open.
            e.printStackTrace();
            if (null != callback) {
                callback.onError(e);
            }
        }
    }

    public void runOnExecutor(Runnable runnable) throws RemoteException {
        // Throws RemoteException when the remote service or its executor cannot be reached; the
        // runnable then never runs.
        remoteService.get().getExecutor().execute(runnable);
    }

    /**
     * onResult is only ever called with true here; failures arrive through onError.
     */
    public interface ResultCallback {
        void onResult(boolean success);

        void onError(Throwable throwable);
    }

    private class GroupAdapter extends BaseAdapter {
        /**
         * Owns its own list, so later changes to the list passed to setGroups do not affect it.
         */
        private List<CardGroup> groups = new ArrayList<>();

        /**
         * Copies the given groups in, treats null as empty, and tells the list to redraw.
         */
        public void setGroups(List<CardGroup> groups) {
            this.groups.clear();
            if (null != groups) {
                this.groups.addAll(groups);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the group's own id.
            return groups.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; a new simple_list_item_1 is inflated only when none is given.
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            CardGroup group = groups.get(position);
            String name = group.getName();
            // 编号为1的分组显示为收藏夹
            if (group.getId() == CardGroupDao.FAVORITE_ID) {
                name = getString(R.string.label_favorite);
            }
            textView.setText(name);
            return convertView;
        }
    }


}
