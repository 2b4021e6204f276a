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
 * loading view (f) until the first answer, the content (g) holding the subclass's view from
 * onCreateContentView, and a message (h) for an empty list (d()) or a failed first load (a tap
 * loads again). The subclass is the table's data source and delegate and its services' delegate,
 * and starts its services in initDataService(), which runs once the view is built.
 */
public abstract class TableViewDataServiceFragmentDefault extends DataServiceFragment
        implements TableViewDataSource, TableViewDelegate, DataServiceDelegate {

    /**
     * The loading view.
     */
    protected View f;
    /**
     * The content: holds the view from onCreateContentView.
     */
    protected View g;
    /**
     * The message.
     */
    protected TextView h;
    /**
     * Still loading: no answer has come since the view was built (or since e()).
     */
    protected boolean i;
    /**
     * The list is empty.
     */
    protected boolean j;

    /**
     * The view to show as content, usually the table's view. It may set i and j for a list it
     * fills itself.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Creates the data services and starts the first load.
     */
    public abstract void initDataService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tableview_dataservice_fragment, container, false);
        f = root.findViewById(R.id.tableview_loading);
        g = root.findViewById(R.id.tableview_content);
        h = (TextView) root.findViewById(R.id.tableview_message);

        i = true;
        j = false;
        ((ViewGroup) g).addView(onCreateContentView(inflater, savedInstanceState));
        if (i) {
            e();
        } else if (j) {
            showMessage(d(), false);
        } else {
            showContent();
        }

        initDataService();
        return root;
    }

    /**
     * The text shown when the list is empty.
     */
    public String d() {
        return getString(R.string.tableview_empty);
    }

    /**
     * Shows the loading view, as for a first load.
     */
    public void e() {
        i = true;
        f.setVisibility(View.VISIBLE);
        g.setVisibility(View.GONE);
        h.setVisibility(View.GONE);
    }

    /**
     * Called after every failed request, with the HTTP status code for a request that got no
     * usable answer, or the answer's errorCode. A failed first load has already been shown.
     */
    public void handleError(int errorType) {
    }

    /**
     * A tap on a row; no action unless the subclass gives one.
     */
    @Override
    public void onClickRow(int index) {
    }

    @Override
    public int getItemViewType(int section, int row) {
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
        i = false;
        j = getRows(0) == 0;
        if (j) {
            showMessage(d(), true);
        } else {
            showContent();
        }
    }

    @Override
    public void onStatusError(BaseResponse response, DataService service) {
        super.onStatusError(response, service);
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
        if (i) {
            i = false;
            showMessage(getString(R.string.tableview_load_failed), true);
        }
    }

    private void showContent() {
        f.setVisibility(View.GONE);
        g.setVisibility(View.VISIBLE);
        h.setVisibility(View.GONE);
    }

    private void showMessage(CharSequence text, boolean tapReloads) {
        f.setVisibility(View.GONE);
        g.setVisibility(View.GONE);
        h.setVisibility(View.VISIBLE);
        h.setText(text);
        if (tapReloads) {
            h.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    e();
                    initDataService();
                }
            });
        } else {
            h.setOnClickListener(null);
        }
    }
}
