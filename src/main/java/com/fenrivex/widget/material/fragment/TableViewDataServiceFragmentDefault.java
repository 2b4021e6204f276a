/*
 * Runs a table screen through three states held in one inflated frame: loading, content and a
 * message. onCreateView builds the frame and lets the subclass supply the content view and preset
 * the loading and listEmpty flags. It picks the first state from those flags, and only then calls
 * initDataService, so the service callbacks find the views ready. Each successful answer counts
 * section 0 again through getRows and switches to the content or the empty message; a failure only
 * replaces the loading view, and handleError always follows. A tappable message calls showLoading
 * and then initDataService again, which restarts the same cycle.
 */
package com.fenrivex.widget.material.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrivex.R;
import com.fenrivex.widget.views.tableview.TableViewDelegate;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;
import net.datafans.android.common.widget.controller.DataServiceFragment;
import net.datafans.android.common.widget.table.TableViewDataSource;

/**
 * A fragment showing a table that its data services fill. Its view is a frame of three: the
 * loading view until the first answer, the content holding the subclass's view from
 * onCreateContentView, and a message for an empty list (getEmptyText()) or a failed first load
 * (a tap loads again). The subclass is the table's data source and delegate and its services'
 * delegate, and starts its services in initDataService(), which runs once the view is built.
 */
public abstract class TableViewDataServiceFragmentDefault extends DataServiceFragment
        implements TableViewDataSource, TableViewDelegate, DataServiceDelegate {

    /**
     * The loading view.
     */
    protected View loadingView;
    /**
     * The content: holds the view from onCreateContentView.
     */
    protected View contentView;
    /**
     * The message.
     */
    protected TextView messageView;
    /**
     * Still loading: no answer has come since the view was built (or since showLoading()).
     */
    protected boolean loading;
    /**
     * The list is empty.
     */
    protected boolean listEmpty;

    /**
     * The view to show as content, usually the table's view. It may set loading and listEmpty for
     * a list it fills itself.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Creates the data services and starts the first load.
     */
    public abstract void initDataService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tableview_dataservice_fragment, container, false);
        loadingView = root.findViewById(R.id.tableview_loading);
        contentView = root.findViewById(R.id.tableview_content);
        messageView = (TextView) root.findViewById(R.id.tableview_message);

        // Reset before the subclass builds its content, so a view recreated after a finished load
        // starts in the loading state again unless onCreateContentView changes the flags.
        loading = true;
        listEmpty = false;
        ((ViewGroup) contentView).addView(onCreateContentView(inflater, savedInstanceState));
        // The subclass's flags decide the first state, and loading wins over empty; an empty list
        // found here shows a message that does nothing on tap.
        if (loading) {
            showLoading();
        } else if (listEmpty) {
            showMessage(getEmptyText(), false);
        } else {
            showContent();
        }

        // Called last, so that the three views and both flags are set before any service callback
        // can switch them.
        initDataService();
        return root;
    }

    /**
     * The text shown when the list is empty.
     */
    public String getEmptyText() {
        return getString(R.string.tableview_empty);
    }

    /**
     * Shows the loading view, as for a first load.
     */
    public void showLoading() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    /**
     * Called after every failed request, with the HTTP status code for a request that got no
     * usable answer, or the answer's errorCode. A failed first load has already been shown.
     */
    public void handleError(int errorCode) {
    }

    /**
     * A tap on a row; no action unless the subclass gives one.
     */
    @Override
    public void onClickRow(int index) {
    }

    @Override
    public int getItemViewType(int section, int row) {
        // Every row uses view type 0, which matches the single type counted below.
        return 0;
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    /**
     * The first answer replaces the loading view: the content, or the empty-list message (a tap
     * loads again).
     */
    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);
        loading = false;
        // Counted again on every successful answer, from the data source's section 0 only; for
        // example, a reload that returns zero rows replaces visible content with the empty
        // message.
        listEmpty = getRows(0) == 0;
        if (listEmpty) {
            showMessage(getEmptyText(), true);
        } else {
            showContent();
        }
    }

    @Override
    public void onStatusError(BaseResponse response, DataService service) {
        super.onStatusError(response, service);
        // Acts only while loading, so a failed refresh leaves the rows already shown in place;
        // handleError runs either way, with the response's error code here and the HTTP status
        // below.
        showLoadFailed();
        handleError(response.getErrorCode());
    }

    @Override
    public void onRequestError(int statusCode, byte[] responseBody, Throwable error, DataService service) {
        super.onRequestError(statusCode, responseBody, error, service);
        showLoadFailed();
        handleError(statusCode);
    }

    private void showLoadFailed() {
        if (loading) {
            loading = false;
            showMessage(getString(R.string.tableview_load_failed), true);
        }
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    private void showMessage(CharSequence text, boolean tapReloads) {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
        // The listener is set or cleared on every call, because the same message view serves both
        // the reloading and the non-reloading message.
        if (tapReloads) {
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back to the loading view first, so the answer or failure of the new
                    // load is handled like a first load.
                    showLoading();
                    initDataService();
                }
            });
        } else {
            messageView.setOnClickListener(null);
        }
    }
}
