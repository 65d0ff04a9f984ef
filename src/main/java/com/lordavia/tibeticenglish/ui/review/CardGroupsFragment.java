/*
 * Shows the card groups in a list and, for one chosen group, a swipeable stack of its cards. The
 * list is filled by a CardGroupLoader through the LoaderManager, and reloadData restarts that
 * loader after each create, rename or delete so the counts refresh. Opening a group, removing a
 * card and creating a group run on the remote service's executor. Their answers come back to the
 * main thread through AndroidSchedulers before any view is touched. reviewGroup and topIndex are
 * the state shared by the card stack, the card buttons and the move and remove callbacks, which
 * reopen the group to reload its cards.
 */
package com.lordavia.tibeticenglish.ui.review;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.lordavia.cards.DragCardsView;
import com.lordavia.tibeticenglish.dao.CardGroupDao;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.ui.PageFragment;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片组页面：卡片组列表，新建、重命名、删除卡片组，以及在卡片堆中复习一个组的卡片
 */
public class CardGroupsFragment extends PageFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<List<CardGroup>>, AdapterView.OnItemClickListener {
    /**
     * The three services are looked up by key. remoteService is typed as ServiceBinder here so
     * runRemote can reach its executor.
     */
    private ServiceRef<CardRepository> cardGroupService = WallF.serviceRef("CARD_GROUP_SERVICE");
    private ServiceRef<ServiceBinder> remoteService = WallF.serviceRef("REMOTE_SERVICE");
    private ServiceRef<HistoryRepository> historyService = WallF.serviceRef("HISTORY_SERVICE");
    private GroupAdapter groupAdapter = new GroupAdapter();
    private CardAdapter cardAdapter = new CardAdapter();
    private View groupsPanel;
    private View reviewPanel;
    private TextView reviewTitle;
    private TextView reviewEmpty;
    private DragCardsView cardsView;
    /**
     * The group under review, and the index of its card on top of the stack.
     */
    private CardGroup reviewGroup;
    /**
     * Ranges from 0 to the card count. When it equals the count the stack is used up, the empty
     * note shows and the card buttons do nothing.
     */
    private int topIndex;

    public static CardGroupsFragment newInstance() {
        return new CardGroupsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_groups, container, false);
        groupsPanel = view.findViewById(R.id.groups_panel);
        reviewPanel = view.findViewById(R.id.review_panel);
        reviewTitle = (TextView) view.findViewById(R.id.review_title);
        reviewEmpty = (TextView) view.findViewById(R.id.review_empty);
        ListView groupList = (ListView) view.findViewById(R.id.group_list);
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(this);
        cardsView = (DragCardsView) view.findViewById(R.id.review_cards);
        cardsView.setAdapter(cardAdapter);
        // Left and right dismissals are handled the same way: each only moves the top past the
        // dismissed card. Moves, returns and low-count notices are ignored.
        cardsView.setDragCardListener(new DragCardsView.DragCardsListener() {
            @Override
            public void onCardMoved(View view, double distance, int movedDirection) {
            }

            @Override
            public void onCardDismissedLeft(int dataIndex) {
                showTop(dataIndex + 1);
            }

            @Override
            public void onCardDismissedRight(int dataIndex) {
                showTop(dataIndex + 1);
            }

            @Override
            public void onLowCardCount(int remainCount) {
            }

            @Override
            public void onCardReturn(View view) {
            }
        });
        // One listener serves the new-group button, the back button and the three card buttons,
        // and onClick tells them apart by view id.
        for (int id : new int[]{R.id.btn_new_group, R.id.review_back, R.id.btn_card_detail, R.id.btn_card_move, R.id.btn_card_remove}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader. initLoader reuses a loader kept across configuration
        // changes, and ResultLoader then hands back its cached list instead of loading again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void reloadData() {
        // getLoaderManager needs the fragment attached, so a reload asked for while it is detached
        // is skipped.
        if (isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @NonNull
    @Override
    public Loader<List<CardGroup>> onCreateLoader(int id, @Nullable Bundle args) {
        return new CardGroupLoader(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<CardGroup>> loader, List<CardGroup> data) {
        // data is null when CardGroupLoader's query failed, and setGroups then empties the list.
        groupAdapter.setGroups(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<CardGroup>> loader) {
        groupAdapter.setGroups(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the group id is passed on. openGroup fetches the group afresh instead of using the
        // list's copy.
        openGroup(groupAdapter.getItem(position).getId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taken before the branches, so each card button acts on the card that was on top when it
        // was pressed. With 2 cards and topIndex 2, top is null and the detail, move and remove
        // branches are all skipped.
        Card top = topIndex < cardAdapter.getCount() ? cardAdapter.getItem(topIndex) : null;
        if (id == R.id.btn_new_group) {
            showNewGroupDialog();
        } else if (id == R.id.review_back) {
            // Clearing reviewGroup marks that no group is open, and the reload picks up count
            // changes made while reviewing.
            reviewGroup = null;
            reviewPanel.setVisibility(View.GONE);
            groupsPanel.setVisibility(View.VISIBLE);
            reloadData();
        } else if (id == R.id.btn_card_detail && top != null) {
            ReviewCardDialog dialog = new ReviewCardDialog();
            Bundle args = new Bundle();
            // The card travels as Gson JSON in the arguments, so the dialog works on a
            // deserialized copy, not this adapter's object.
            args.putString("ARG_CARD", GsonProvider.getGson().toJson(top));
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), "ReviewCardDialog");
        } else if (id == R.id.btn_card_move && top != null) {
            MoveToGroupDialog dialog = new MoveToGroupDialog();
            Bundle args = new Bundle();
            args.putStringArray("ARG_CARDS", new String[]{GsonProvider.getGson().toJson(top)});
            dialog.setArguments(args);
            dialog.setListener(new MoveToGroupDialog.MoveResultListener() {
                @Override
                public void onMoved(boolean toFavorite) {
                    // Reopening the group fetches its cards again, so the moved card leaves the
                    // stack and the top goes back to the first card.
                    openGroup(reviewGroup.getId());
                }

                @Override
                public void onError(Throwable error) {
                }
            });
            dialog.show(getFragmentManager(), "MoveToGroupDialog");
        } else if (id == R.id.btn_card_remove && top != null) {
            removeCard(top);
        }
    }

    private void showNewGroupDialog() {
        final EditText nameInput = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.note_new_group)
                .setView(nameInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed and a blank one is ignored. The dialog still closes,
                        // so nothing is created and no message is shown.
                        final String name = nameInput.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        // The create call starts on the remote executor, and only its answer moves
                        // to the main thread, where reloadData touches the LoaderManager.
                        runRemote(new Runnable() {
                            @Override
                            public void run() {
                                cardGroupService.get().createCardGroup(name)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<CardGroup>() {
                                            @Override
                                            public void call(CardGroup group) {
                                                reloadData();
                                            }
                                        });
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showRenameDialog(CardGroup group) {
        RenameCardGroupDialog dialog = new RenameCardGroupDialog();
        Bundle args = new Bundle();
        args.putString("ARG_CARD_GROUP", GsonProvider.getGson().toJson(group));
        dialog.setArguments(args);
        dialog.setListener(new RenameCardGroupDialog.RenameResultListener() {
            @Override
            public void onRenamed(CardGroup data) {
                reloadData();
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        dialog.show(getFragmentManager(), "RenameCardGroupDialog");
    }

    private void showDeleteDialog(CardGroup group) {
        // The group carries all its cards, so its cards go with it and their histories lose
        // the star.
        DeleteCardGroupDialog dialog = new DeleteCardGroupDialog();
        Bundle args = new Bundle();
        args.putString("ARG_CARD_GROUP", GsonProvider.getGson().toJson(group));
        dialog.setArguments(args);
        dialog.setListener(new DeleteCardGroupDialog.DeleteResultListener() {
            @Override
            public void onDeleted(CardGroup data) {
                reloadData();
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        dialog.show(getFragmentManager(), "DeleteCardGroupDialog");
    }

    private void openGroup(final int groupId) {
        runRemote(new Runnable() {
            @Override
            public void run() {
                // The group is fetched on the remote executor, and the subscriber runs on the main
                // thread because it changes views.
                cardGroupService.get().getCardGroup(groupId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CardGroup>() {
                            @Override
                            public void call(CardGroup group) {
                                // The returned group is given the requested id before it becomes
                                // reviewGroup, so later reopenings and groupName use the id that
                                // was clicked.
                                group.setId(groupId);
                                reviewGroup = group;
                                reviewTitle.setText(groupName(group));
                                groupsPanel.setVisibility(View.GONE);
                                reviewPanel.setVisibility(View.VISIBLE);
                                cardAdapter.setCards(group.getCards());
                                // setCards sends no change notice, so the adapter is handed to the
                                // stack again after the list is replaced. showTop(0) then starts
                                // at the first card, and for a group with no cards it shows the
                                // empty note.
                                cardsView.setAdapter(cardAdapter);
                                showTop(0);
                            }
                        });
            }
        });
    }

    private void removeCard(final Card card) {
        runRemote(new Runnable() {
            @Override
            public void run() {
                // As a group's delete does, the card's history is unstarred.
                cardGroupService.get().deleteCard(card).subscribe();
                // The delete is fired without waiting for its answer. Reopening the group waits
                // only on the history update, then reloads the stack from the repository and puts
                // the top back at 0.
                historyService.get().setHistoryFavorite(card.getHistoryId(), false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<History>() {
                            @Override
                            public void call(History unstarred) {
                                openGroup(reviewGroup.getId());
                            }
                        });
            }
        });
    }

    private void showTop(int index) {
        topIndex = index;
        // Example: with 5 cards, showTop(5) after the last dismissal shows the empty note, while
        // showTop(4) hides it.
        reviewEmpty.setVisibility(index < cardAdapter.getCount() ? View.GONE : View.VISIBLE);
    }

    private void runRemote(Runnable runnable) {
        try {
            // A RemoteException from getExecutor is printed and the runnable never runs, so the
            // caller's views stay as they were.
            remoteService.get().getExecutor().execute(runnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private String groupName(CardGroup group) {
        // The favourites group shows a localized label in place of its stored name.
        return group.getId() == CardGroupDao.FAVORITE_ID ? getString(R.string.label_favorite) : group.getName();
    }

    private class GroupAdapter extends BaseAdapter {
        private List<CardGroup> groups = new ArrayList<>();

        /**
         * A null list, as on loader reset, leaves the adapter empty. The items are copied into
         * this adapter's own list before the ListView is told to redraw.
         */
        void setGroups(List<CardGroup> data) {
            groups.clear();
            if (data != null) {
                groups.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public CardGroup getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return groups.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_group, parent, false);
            }
            // A group whose card list is null is shown as having 0 cards.
            final CardGroup group = groups.get(position);
            List<Card> cards = group.getCards();
            ((TextView) convertView.findViewById(R.id.group_name)).setText(groupName(group));
            ((TextView) convertView.findViewById(R.id.group_count)).setText(getString(R.string.group_card_count, cards == null ? 0 : cards.size()));
            // The favourites group is kept as it is.
            int actions = group.getId() == CardGroupDao.FAVORITE_ID ? View.GONE : View.VISIBLE;
            View rename = convertView.findViewById(R.id.group_rename);
            View delete = convertView.findViewById(R.id.group_delete);
            rename.setVisibility(actions);
            delete.setVisibility(actions);
            // Listeners are set again on each bind because convertView is reused across rows, and
            // each listener captures this row's group. For the favourites row both buttons are
            // GONE, so their listeners can't be clicked.
            rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRenameDialog(group);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(group);
                }
            });
            return convertView;
        }
    }

    private class CardAdapter extends BaseAdapter {
        private List<Card> cards = new ArrayList<>();

        /**
         * Unlike GroupAdapter, this sends no notifyDataSetChanged. openGroup sets the adapter on
         * the stack again instead.
         */
        void setCards(List<Card> data) {
            cards.clear();
            if (data != null) {
                cards.addAll(data);
            }
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Card getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return cards.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view and ignores convertView, so a recycled view never
            // shows another card's text.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_card, parent, false);
            Card card = cards.get(position);
            ((TextView) view.findViewById(R.id.card_src)).setText(card.getSrcTxt());
            ((TextView) view.findViewById(R.id.card_dst)).setText(card.getDstTxt());
            return view;
        }
    }
}
