/*
 * Shows one position on an AMap 2D map with a marker, zooms to level 18 over one second, and turns
 * on the my-location layer while hiding its button. The position is handed over through the static
 * latitude and longitude that start sets before launch, and initViews reads them. The MapView's
 * create, resume, pause and destroy calls are forwarded from this activity's lifecycle.
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.util.LogUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class MapActivity extends com.fenrivex.widget.material.activities.ActivityDefault {

    private MapView mapView;
    private AMap map;
    /**
     * Degrees, written by start and read once in initViews; shared by all instances.
     */
    public static float latitude;
    public static float longitude;

    // coordinates arrive as integer micro-degrees
    public static void start(Context context, float lat, float lng) {
        // Divides by one million, so 39900000 becomes 39.9 and 116400000 becomes 116.4.
        latitude = lat / 1000000;
        longitude = lng / 1000000;
        LogUtil.debug("addr location->" + latitude + " " + longitude);

        Intent intent = new Intent(context, MapActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final void initViews(Bundle bundle) {
        mapView = (MapView) findViewById(R.id.mapview);
        // The map view must get onCreate before getMap is asked for the map.
        mapView.onCreate(bundle);
        // Guards setup so the marker and the camera move happen once per instance.
        if (map == null) {
            map = mapView.getMap();
            map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
            // Zoom level 18, animated over 1000 ms with no callback.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18), 1000, null);
            UiSettings settings = map.getUiSettings();
            // Only the button is hidden; the location layer itself is still turned on next.
            settings.setMyLocationButtonEnabled(false);
            map.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        }
    }

    // The map view follows this screen's life, so it is released when the screen closes.
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.club_mapview;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.map);
    }

    @Override
    protected final com.blunderer.materialdesignlibrary.handlers.ActionBarHandler getActionBarHandler() {
        return null;
    }
}
