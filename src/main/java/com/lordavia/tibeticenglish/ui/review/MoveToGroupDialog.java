/*
 * Lets the user pick a destination group for a batch of cards and moves them there. onCreate
 * rebuilds the cards from JSON strings under "ARG_CARDS" and starts a loader whose CardGroupLoader
 * result feeds GroupListAdapter. The adapter hides the group the first card already belongs to.
 * Tapping a row queues moveCardsToGroup on the remote service's executor, and the result comes
 * back on the main thread, where the listener is told whether the target is the favorite group
 * before the dialog closes. The adapter reads cards[0], so the card array must be non-empty before
 * any group list is delivered.
 */
package com.lordavia.tibeticenglish.ui.review;

import android.annotation.SuppressLint;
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
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <b>功能描述</b> 移动到组的对话框
 *
 */
public class MoveToGroupDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<CardGroup>>, AdapterView.OnItemClickListener {
    private ListView groupList;
    private GroupListAdapter adapter;
    /**
     * Filled once in onCreate and read both by the click handler and by
     * GroupListAdapter.setGroups.
     */
    private Card[] cards;
    private ServiceRef<CardRepository> cardGroupService;
    private ServiceRef<ServiceBinder> remoteService;
    private MoveResultListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without "ARG_CARDS", cardJsons is null and cardJsons.length throws, so callers must pass the
            // array whenever they pass arguments.
            String[] cardJsons = args.getStringArray("ARG_CARDS");
            Gson gson = GsonProvider.getGson();
            this.cards = new Card[cardJsons.length];
            for (int i = 0; i < cardJsons.length; i++) {
                cards[i] = gson.fromJson(cardJsons[i], Card.class);
            }
            // Loader id 6 is only started when arguments exist, so without them the list is never
            // filled; initLoader reattaches to an existing loader with that id instead of creating
            // a second one.
            getLoaderManager().initLoader(6, null, this);
        }
        cardGroupService = WallF.serviceRef("CARD_GROUP_SERVICE");
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Inflated with no parent because the AlertDialog provides the container.
        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.dialog_add_to_group, null);
        // The adapter is created here, and onLoadFinished and onLoaderReset both write to it.
        bindViews(contentView);
        builder.setView(contentView);
        return builder.create();
    }

    @Override
    public Loader<List<CardGroup>> onCreateLoader(int id, Bundle args) {
        return new CardGroupLoader(getContext());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the filtered list, so the cards' current group can never be chosen.
        final CardGroup group = (CardGroup) adapter.getItem(position);
        try {
            runRemote(new Runnable() {
                @Override
                public void run() {
                    // Copies the array into a list in the same order because moveCardsToGroup
                    // takes a List.
                    List<Card> cardList = new ArrayList<Card>(cards.length);
                    Collections.addAll(cardList, cards);
                    cardGroupService.get().moveCardsToGroup(cardList, group)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<Card>>() {
                                @Override
                                public void call(List<Card> data) {
                                    if (listener != null) {
                                        // toFavorite is true only when the chosen group's id
                                        // equals CardGroupDao.FAVORITE_ID.
                                        listener.onMoved(group.getId() == CardGroupDao.FAVORITE_ID);
                                    }
                                    // Here the dialog closes only after the move finishes, on
                                    // success and on error alike.
                                    dismiss();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable error) {
                                    if (listener != null) {
                                        listener.onError(error);
                                    }
                                    dismiss();
                                }
                            });
                }
            });
        } catch (RemoteException e) {
            // When nothing could be queued, the listener receives the RemoteException and the
            // dialog stays open.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<CardGroup>> loader) {
        // Passing null clears the rows, since setGroups treats null as an empty list.
        adapter.setGroups(null);
    }

    private void bindViews(View contentView) {
        groupList = (ListView) contentView.findViewById(R.id.group_list);
        adapter = new GroupListAdapter();
        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(this);
    }

    public void setListener(MoveResultListener listener) {
        this.listener = listener;
    }

    /**
     * Propagates the RemoteException from getExecutor to the caller.
     */
    public void runRemote(Runnable runnable) throws RemoteException {
        remoteService.get().getExecutor().execute(runnable);
    }

    @Override
    public void onLoadFinished(Loader<List<CardGroup>> loader, List<CardGroup> data) {
        adapter.setGroups(data);
    }

    /**
     * 组列表的Adapter
     *
     */
    private class GroupListAdapter extends BaseAdapter {
        /**
         * Holds the filtered rows; the list object is created once and refilled in place.
         */
        private List<CardGroup> groups;

        public GroupListAdapter() {
            groups = new ArrayList<>();
        }

        /**
         * Clears first so repeated loads replace the rows instead of appending; for example, with
         * cards in group 3 and loaded group ids 1, 3 and 5, only groups 1 and 5 are shown.
         */
        public void setGroups(List<CardGroup> newList) {
            groups.clear();
            // Only the first card's group is excluded, even if the batch spans several groups.
            int groupId = cards[0].getGroupId();
            if (newList != null) {
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).getId() != groupId) {
                        groups.add(newList.get(i));
                    }
                }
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
            // The row id is the group id, not the position.
            return groups.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list supplies one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            CardGroup cardGroup = groups.get(position);
            String name = cardGroup.getName();
            // The favorite group is labeled with the localized string instead of its stored name.
            if (cardGroup.getId() == CardGroupDao.FAVORITE_ID) {
                name = getString(R.string.label_favorite);
            }
            textView.setText(name);
            return convertView;
        }
    }

    public interface MoveResultListener {
        /**
         * 移动成功
         *
         * @param toFavorite 是否移到收藏组
         */
        void onMoved(boolean toFavorite);

        void onError(Throwable error);
    }

}
