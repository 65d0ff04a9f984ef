/*
 * Shows the saved translation histories in a list, with search filtering, a batch edit mode
 * (select all, add to group, delete) and a favourite toggle on each row. The loader with id
 * LOADER_HISTORIES delivers the list to onLoadFinished, which hands it to HistoryAdapter.
 * reloadData rebuilds the custom action bar and restarts that loader. Text typed in either the
 * layout's search box or the menu SearchView goes through the adapter's filter, which narrows the
 * shown rows from an unfiltered snapshot. The shared editMode flag decides whether rows show check
 * markers or favourite buttons. Selected histories are passed to dialogs as Gson JSON strings, and
 * the dialogs report back through callbacks that update the adapter.
 */
package com.lordavia.tibeticenglish.ui.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.ui.PageFragment;
import com.lordavia.tibeticenglish.widget.CheckableFrameLayout;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录列表
 */
public class HistoryFragment extends PageFragment implements LoaderManager.LoaderCallbacks<List<History>>, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener {
    /**
     * Loader id passed to both initLoader in onActivityCreated and restartLoader in reloadData, so
     * both calls address the same loader.
     */
    public static final int LOADER_HISTORIES = 4;

    private HistoryAdapter adapter;
    private SearchView searchView;
    /**
     * Current filter text, kept as null when the box is empty so the filter treats it as no
     * constraint and shows every row.
     */
    private String query;
    /**
     * Holds the action mode started from the options-menu edit item.
     */
    private ActionMode actionMode;
    /**
     * Read by onItemClick and by the adapter's getView to switch rows between selection behaviour
     * and normal behaviour.
     */
    private boolean editMode;

    private TextView titleText;
    private LinearLayout emptyView;
    private ListView listView;

    private View actionBarView;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView editButton;
    private TextView editCancelText;
    private RelativeLayout bottomMenu;
    private TextView selectAllText;
    private TextView addText;
    private TextView deleteText;
    private RelativeLayout searchModeLayout;
    private EditText searchEdit;
    private TextView searchCancelText;
    private ImageView cleanButton;

    /**
     * Ties edit mode to the action mode's lifetime: creating the action mode enters edit mode and
     * destroying it leaves edit mode, so the header and bottom menu follow it.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater menuInflater = actionMode.getMenuInflater();
            menuInflater.inflate(R.menu.action_edit_histories, menu);
            actionMode.setTitle(R.string.edit);
            enterEditMode();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Returning false means no action item click is handled here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            exitEditMode();
        }
    };

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter and empty view already exist when results reach
        // onLoadFinished.
        getLoaderManager().initLoader(LOADER_HISTORIES, null, this);
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch, so select all, add and delete all act on the selection as
        // it stood when the button was clicked.
        History[] checkedItems = adapter.getCheckedItems();
        int checkedNum = checkedItems.length;
        switch (v.getId()) {
            case R.id.history_back:
                getActivity().onBackPressed();
                break;
            case R.id.history_edit_search_cancel:
                searchEdit.setText("");
                searchModeLayout.setVisibility(View.GONE);
                // Hides the keyboard through the decor view's window token, so the edit box does
                // not need to hold focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                break;
            case R.id.history_search:
                //切换到search mode
                searchModeLayout.setVisibility(View.VISIBLE);
                // The edit box is made focusable before requestFocus so that it can take focus;
                // then the soft keyboard is opened for it.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, 0);
                break;
            case R.id.history_edit:
                //监测历史记录，如果为空，不能添加编辑模式
                if (adapter.getCount() <= 0)
                    return;
                //进入批量编辑模式
                enterEditMode();
                break;
            case R.id.history_edit_cancel:
                //取消批量编辑模式
                exitEditMode();
                break;
            case R.id.bottom_all:
                int count = adapter.getCount();
                //全选或取消全选
                if (checkedNum == count) {
                    for (int i = 0; i < count; i++)
                        adapter.setItemChecked(i, false);
                    selectAllText.setText(getString(R.string.lang_all));
                } else {
                    for (int i = 0; i < count; i++)
                        adapter.setItemChecked(i, true);
                    selectAllText.setText(getString(R.string.lang_all_unselected));
                }
                // Redraw so the check markers and the bottom button colours, both set in getView,
                // follow the new flags.
                adapter.notifyDataSetChanged();
                break;
            case R.id.bottom_add:
                if (checkedNum <= 0)
                    return;
                // By the time this callback runs, the showAddToGroupDialog wrapper has already
                // marked the histories as favourites; here edit mode ends, which also redraws the
                // rows, and a toast is shown.
                showAddToGroupDialog(checkedItems, new AddToGroupDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        exitEditMode();
                        showToast(getContext(), getString(R.string.note_add_success), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
                break;
            case R.id.bottom_delete:
                // A final reference, so the selection can be used inside the anonymous listener.
                final History[] histories = checkedItems;
                if (checkedNum <=0)
                    return;
                // On success the selected rows leave the adapter, a local broadcast asks other
                // screens to refresh their lists, edit mode ends, and the empty view follows the
                // number of rows left.
                showDeleteDialog(checkedItems, new DeleteHistoryDialog.OnDeleteListener() {
                    @Override
                    public void onSuccess() {
                        for (int i = 0; i < histories.length; i++) {
                            // removeItem matches by reference, which works here because the
                            // checked items were taken from the adapter's own data list.
                            adapter.removeItem(histories[i]);
                        }
                        // Same action string that HistorysActivity sends in onDestroy.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cn.lordavia.tibeticEnglish.action.NotifyListData"));
                        exitEditMode();
                        if (adapter.getCount() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
                break;
            case R.id.edit_text_clean:
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Each selected History is serialized to JSON under "ARG_HISTORIES". Only a result with
     * success true marks the items as favourites and reaches the caller's callback; a false result
     * calls nothing. Errors are forwarded when a callback is given.
     */
    private void showAddToGroupDialog(final History[] histories, final AddToGroupDialog.ResultCallback callback) {
        AddToGroupDialog dialog = new AddToGroupDialog();
        Bundle bundle = new Bundle();
        Gson gson = GsonProvider.getGson();
        String[] jsonStrings = new String[histories.length];
        for (int i = 0; i < histories.length; i++) {
            jsonStrings[i] = gson.toJson(histories[i]);
        }
        bundle.putStringArray("ARG_HISTORIES", jsonStrings);
        dialog.setArguments(bundle);
        dialog.setCallback(new AddToGroupDialog.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    for (int i = 0; i < histories.length; i++) {
                        // Changes the same History objects the adapter holds, so the next redraw
                        // shows filled favourite icons for them.
                        histories[i].setFavorite(true);
                    }
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
        dialog.show(getFragmentManager(), "AddToGroupDialog");
    }

    /**
     * Passes the selection in the same JSON argument format and key as the add dialog. This method
     * does not remove anything itself; it only forwards the dialog's outcome to the listener when
     * one is given.
     */
    private void showDeleteDialog(final History[] histories, final DeleteHistoryDialog.OnDeleteListener listener) {
        DeleteHistoryDialog dialog = new DeleteHistoryDialog();
        Gson gson = GsonProvider.getGson();
        Bundle arguments = new Bundle();
        String[] jsonStrings = new String[histories.length];
        for (int i = 0; i < histories.length; i++) {
            jsonStrings[i] = gson.toJson(histories[i]);
        }
        arguments.putStringArray("ARG_HISTORIES", jsonStrings);
        dialog.setArguments(arguments);
        dialog.setListener(new DeleteHistoryDialog.OnDeleteListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null)
                    listener.onError(throwable);
            }
        });
        dialog.show(getFragmentManager(), "DeleteHistoryDialog");
    }

    @Override
    public boolean onClose() {
        // Clearing the query changes the SearchView text, which reaches onQueryTextChange and
        // resets the filter to the full list. Returning true means the listener handles the close.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<History>> onCreateLoader(int id, Bundle args) {
        // Builds a new HistoriesLoader on each create; the id and args are not consulted.
        return new HistoriesLoader(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_history, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem editItem = menu.findItem(R.id.action_edit);
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no rows, no action mode is started. Both paths return false, so the menu
                // item's default handling still runs.
                if (adapter.getCount() <= 0)
                    return false;
                actionMode = getActivity().startActionMode(actionModeCallback);
                return false;
            }
        });
        // Routes the menu SearchView's text changes to onQueryTextChange and its close to onClose,
        // so it filters the same adapter as the layout's search box.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(HistoryFragment.this);
        searchView.setOnCloseListener(HistoryFragment.this);
        //SearchView的搜索框是否是缩为一个按钮
        searchView.setIconifiedByDefault(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_history, container, false);
        // Creates the adapter and all views before any loader result can arrive.
        initViews(contentView, savedInstanceState);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside edit mode a click opens the card dialog for the row; in edit mode the click
        // toggles the row's check flag instead.
        if (!editMode) {
            // isIntervalElapsed returning false means the click came too soon after the previous one and
            // is ignored.
            if (!MainActivity.isIntervalElapsed())
                return;
            final HistoryCardDialog dialog = new HistoryCardDialog();
            // getItem reads the list as displayed, so the position matches the visible, possibly
            // filtered, row.
            final History clickedHistory = (History) adapter.getItem(position);
            Gson gson = GsonProvider.getGson();
            Bundle arguments = new Bundle();
            arguments.putString("ARG_HISTORY", gson.toJson(clickedHistory));
            dialog.setArguments(arguments);
            dialog.setListener(new HistoryCardDialog.HistoryCardListener() {
                @Override
                public void onHistoryUpdated(History history) {
                    // The interval check here also drops updates that arrive too soon after the
                    // previous click.
                    if (!MainActivity.isIntervalElapsed())
                        return;
                    // Only the favourite flag is copied from the dialog's History onto the
                    // adapter's object, and then the list is redrawn.
                    clickedHistory.setFavorite(history.isFavorite());
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show(getFragmentManager(), "HistoryCardDialog");
        } else {
            // Toggle, then relabel: with 4 rows and 3 checked, checking the fourth gives 4 == 4,
            // so the button offers "unselect all".
            adapter.setItemChecked(position, !adapter.isItemChecked(position));
            if (adapter.getCount() == adapter.getCheckedItems().length) {
                selectAllText.setText(getString(R.string.lang_all_unselected));
            } else {
                selectAllText.setText(getString(R.string.lang_all));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<History>> loader) {
        // Empties both the rows and their flags, so the adapter keeps no items from the reset
        // loader.
        adapter.setData(null);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //在文本改变过程中过滤数据
        query = TextUtils.isEmpty(newText) ? null : newText;
        adapter.getFilter().filter(query);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each change, so a submit is marked handled and nothing more
        // happens.
        return true;
    }

    /**
     * 初始化View
     *
     * @param view               根View
     * @param savedInstanceState bundle
     */
    private void initViews(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.list_history);
        // The adapter is created before any loader data arrives; the loader later fills it through
        // setData.
        adapter = new HistoryAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        backButton = (ImageView) view.findViewById(R.id.history_back);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) view.findViewById(R.id.history_search);
        searchButton.setOnClickListener(this);
        editButton = (ImageView) view.findViewById(R.id.history_edit);
        editButton.setOnClickListener(this);
        searchModeLayout = (RelativeLayout) view.findViewById(R.id.history_search_mode);
        searchEdit = (EditText) view.findViewById(R.id.history_edit_search);
        // The layout's search box feeds the same filter and the same query field as the menu
        // SearchView.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //在文本改变过程中过滤数据
                query = TextUtils.isEmpty(s.toString()) ? null : s.toString();
                adapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchCancelText = (TextView) view.findViewById(R.id.history_edit_search_cancel);
        searchCancelText.setOnClickListener(this);

        bottomMenu = (RelativeLayout) view.findViewById(R.id.history_bottom_menu);

        titleText = (TextView) view.findViewById(R.id.history_title);
        editCancelText = (TextView) view.findViewById(R.id.history_edit_cancel);
        cleanButton = (ImageView) view.findViewById(R.id.edit_text_clean);
        cleanButton.setOnClickListener(this);
        editCancelText.setOnClickListener(this);

        selectAllText = (TextView) view.findViewById(R.id.bottom_all);
        selectAllText.setOnClickListener(this);
        addText = (TextView) view.findViewById(R.id.bottom_add);
        addText.setOnClickListener(this);
        deleteText = (TextView) view.findViewById(R.id.bottom_delete);
        deleteText.setOnClickListener(this);
        // Shown or hidden by onLoadFinished and again after a deletion.
        emptyView = (LinearLayout) view.findViewById(R.id.nothing_at_history_);
    }

    @Override
    public void reloadData() {
        setupActionBar();
        // Restarting forces a fresh query; onLoadFinished then replaces the rows and resets all
        // check flags.
        getLoaderManager().restartLoader(LOADER_HISTORIES, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<History>> loader, List<History> histories) {
        adapter.setData(histories);
        // The empty view is shown for both a null list and an empty list.
        if (histories != null && histories.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * data is the displayed list and checked is a parallel list of flags with the same size and
     * order. setData, removeItem and publishResults each change both lists together. originalData
     * is the unfiltered snapshot and stays null until the first filter run.
     */
    private class HistoryAdapter extends BaseAdapter implements Filterable {
        private final LayoutInflater inflater;
        private List<History> data = new ArrayList<History>();
        private List<Boolean> checked = new ArrayList<>();
        private Filter filter;
        // 过滤前的完整数据，首次过滤时创建
        private List<History> originalData;

        public HistoryAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            context.getResources().getStringArray(R.array.languages);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new HistoryFilter();
            }
            return filter;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the History's own id.
            return data.get(position).getId();
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows are inflated once and keep their holder in the view tag; recycled rows
            // reuse that holder. The cast assumes the item layout's root is a
            // CheckableFrameLayout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_abbreviated_history, parent, false);
                holder = new ViewHolder(convertView);
                ((CheckableFrameLayout)convertView).setCheckMarker(holder.checkMarker);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            History history = (History) getItem(position);
            holder.dstText.setText(history.getDstText());
            holder.srcText.setText(history.getSrcText());
            CheckableFrameLayout itemLayout = (CheckableFrameLayout) convertView;
            // In edit mode the bottom add and delete colours are recalculated on every row bind:
            // red and black when any row is checked, grey when none is. getCheckedItems scans all
            // flags each time.
            if (editMode) {
                int num = getCheckedItems().length;
                if (num != 0) {
                    deleteText.setTextColor(Color.RED);
                    addText.setTextColor(Color.BLACK);
                } else {
                    deleteText.setTextColor(Color.GRAY);
                    addText.setTextColor(Color.GRAY);
                }
                holder.checkMarker.setVisibility(View.VISIBLE);
                // Reads the flag at this position, so checked must be the same size as data.
                if (checked.get(position)) {
                    itemLayout.setChecked(true);
                } else {
                    itemLayout.setChecked(false);
                }
                // The listener is removed as well as the button hidden, so a recycled row cannot
                // toggle a favourite while edit mode is on.
                holder.favoriteButton.setVisibility(View.GONE);
                holder.favoriteButton.setOnClickListener(null);
            } else {
                holder.checkMarker.setVisibility(View.GONE);
                holder.favoriteButton.setVisibility(View.VISIBLE);
                if (history.isFavorite()) {
                    holder.favoriteButton.setImageResource(R.drawable.ic_favorite);
                } else {
                    holder.favoriteButton.setImageResource(R.drawable.ic_favorite_border);
                }
                // A new listener is made on each bind, so a recycled view always acts on the
                // History now at this position.
                holder.favoriteButton.setOnClickListener(new FavoriteClickListener(history));
            }
            return convertView;
        }

        /**
         * Copies into the adapter's own list and resets all flags to unchecked (3 rows gives
         * false, false, false). If a filter snapshot exists, it is refreshed to the new data. The
         * displayed list becomes the full new list; the current query is not reapplied here.
         */
        public void setData(List<History> data) {
            this.data.clear();
            checked.clear();
            if (data != null) {
                this.data.addAll(data);
                for (int i = 0; i < data.size(); i++) {
                    checked.add(false);
                }
                if (originalData != null) {
                    originalData.clear();
                    originalData.addAll(data);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Removes the first row that is the same object as item, together with its flag at the
         * same index. originalData uses List.remove(Object), which compares with equals. If no row
         * matches, nothing is removed, but the list is still redrawn.
         */
        public void removeItem(History item) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) == item) {
                    data.remove(i);
                    checked.remove(i);
                    if (originalData != null) {
                        originalData.remove(item);
                    }
                    break;
                }
            }
            notifyDataSetChanged();
        }

        public boolean isItemChecked(int position) {
            return checked.get(position);
        }

        /**
         * Returns the checked rows in list order; the array is empty when nothing is checked.
         */
        public History[] getCheckedItems() {
            List<History> list = new ArrayList<History>();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.get(i)) {
                    list.add(data.get(i));
                }
            }
            History[] result = new History[list.size()];
            list.toArray(result);
            return result;
        }

        public void setItemChecked(int position, boolean isChecked) {
            checked.set(position, isChecked);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Unchecks every row but keeps the list size; the caller is expected to redraw.
         */
        public void clearChecked() {
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, false);
            }
        }

        public class ViewHolder {
            public ImageView favoriteButton;
            public TextView dstText;
            public TextView srcText;
            public ImageView checkMarker;

            public ViewHolder(View convertview) {
                favoriteButton = (ImageView) convertview.findViewById(R.id.btn_favorite);
                dstText = (TextView) convertview.findViewById(R.id.tv_dst);
                srcText = (TextView) convertview.findViewById(R.id.tv_src);
                checkMarker = (ImageView) convertview.findViewById(R.id.img_checked);
            }
        }

        /**
         * Following android.widget.Filter, performFiltering runs on a worker thread and
         * publishResults runs on the UI thread.
         */
        private class HistoryFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The first run snapshots the current rows as the unfiltered list. Later runs
                // always start from that snapshot, so widening a query works too: typing "ab" and
                // then deleting back to "a" filters the full list again.
                if (originalData == null) {
                    originalData = new ArrayList<History>(data);
                }
                if (constraint == null || constraint.length() == 0) {
                    List<History> dataCopy = new ArrayList<History>(originalData);
                    results.values = dataCopy;
                    results.count = dataCopy.size();
                } else {
                    // Matching is case-insensitive. A row is kept if the lowercased text is a
                    // prefix of, or occurs anywhere in, its source or its translation. For
                    // example, "Cat" becomes "cat" and keeps a row whose source is "Concatenate".
                    // Kept rows stay in snapshot order.
                    String prefixString = constraint.toString().toLowerCase();
                    List<History> dataCopy = new ArrayList<History>(originalData);
                    int count = dataCopy.size();
                    List<History> items = new ArrayList<History>();
                    for (int i = 0; i < count; i++) {
                        History history = dataCopy.get(i);
                        String word = history.getSrcText().toLowerCase();
                        String translation = history.getDstText().toLowerCase();
                        if (word.startsWith(prefixString) || translation.startsWith(prefixString)) {
                            items.add(history);
                        } else {
                            if (word.indexOf(prefixString) != -1 || translation.indexOf(prefixString) != -1) {
                                items.add(history);
                            }
                        }
                    }
                    results.values = items;
                    results.count = items.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The displayed list is replaced by the filter result, and the checked flags are
                // rebuilt to follow it: a row keeps its flag, a row new to the list starts
                // unchecked.
                List<History> rows = (List<History>) results.values;
                List<Boolean> flags = new ArrayList<>(rows.size());
                for (History row : rows) {
                    int old = data.indexOf(row);
                    flags.add(old >= 0 && checked.get(old));
                }
                data = rows;
                checked = flags;
                // A non-empty result refreshes the list; an empty result invalidates it.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * A static class, so it holds no reference to the fragment. Both service references are looked
     * up by name when the listener is made. The star or unstar call runs on the remote service's
     * executor, and the icon change is observed on the main thread because it touches the view.
     */
    private static class FavoriteClickListener implements View.OnClickListener {
        private History history;
        private ServiceRef<CardRepository> cardGroupService;
        private ServiceRef<ServiceBinder> remoteService;

        public FavoriteClickListener(History history) {
            this.history = history;
            this.cardGroupService = WallF.serviceRef("CARD_GROUP_SERVICE");
            this.remoteService = WallF.serviceRef("REMOTE_SERVICE");
        }

        @Override
        public void onClick(final View view) {
            try {
                // A favourite row is unstarred and shows the outlined icon on success,
                // otherwise it is starred and shows the filled icon; the History flag itself
                // is not changed here.
                if (history.isFavorite()) {
                    executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // observeOn moves the result to the main thread before the view is
                            // changed, because the subscription is made on the executor's thread.
                            cardGroupService.get().unstarHistory(history).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Card>() {
                                @Override
                                public void call(Card card) {
                                    ImageView favoriteButton = (ImageView) view;
                                    favoriteButton.setImageResource(R.drawable.ic_favorite_border);
                                }
                            });
                        }
                    });
                } else {
                    executeTask(new Runnable() {
                        @Override
                        public void run() {
                            cardGroupService.get().starHistory(history).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Card>() {
                                @Override
                                public void call(Card card) {
                                    ImageView favoriteButton = (ImageView) view;
                                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                                }
                            });
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * remoteService.get() may throw RemoteException, which onClick catches.
         */
        public void executeTask(Runnable runnable) throws RemoteException {
            remoteService.get().getExecutor().execute(runnable);
        }
    }

    private void createActionBarView() {
        // A new custom view is inflated with no parent on each call; setupActionBar supplies its
        // layout params.
        actionBarView = View.inflate(getActivity(), R.layout.layout_history_fgt_action_bar, null);
    }

    public void setupActionBar() {
        createActionBarView();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Custom display must be enabled before the custom view shows; the params make it fill the
        // action bar, centred.
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(actionBarView, params);
    }

    /**
     * Reached from the edit button and from the action mode's creation. It swaps the header to the
     * edit title and cancel text, shows the bottom menu, and redraws so the rows show check
     * markers.
     */
    public void enterEditMode() {
        editMode = true;
        titleText.setText(R.string.edit);
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        editCancelText.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        bottomMenu.setVisibility(View.VISIBLE);
    }

    private void exitEditMode() {
        editMode = false;
        titleText.setText(R.string.label_history);
        backButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        editCancelText.setVisibility(View.GONE);
        // Flags are cleared before the redraw, so the next edit session starts with nothing
        // selected. This method runs on cancel, when the action mode is destroyed, and after a
        // successful add or delete.
        adapter.clearChecked();
        adapter.notifyDataSetChanged();
        bottomMenu.setVisibility(View.GONE);

    }
}
