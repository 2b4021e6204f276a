/*
 * A list row for one club, built from club_listcell, that shows the club's name, a formatted
 * address line and its cover image.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.entity.Club;

import com.fenrivex.util.ImageLoader;
import com.fenrivex.widget.views.tableview.TableViewCell;

public class ClubTableViewCell extends TableViewCell {

    @InjectView(R.id.club_name)
    TextView titleview;
    @InjectView(R.id.address)
    TextView addressview;
    @InjectView(R.id.cover)
    ImageView coverview;

    public ClubTableViewCell(Context context){
        super(R.layout.club_listcell, context);
    }


    @Override
    public void refresh(Object entity) {
        // The entity must be a Club, or the cast throws. The address is passed as a format
        // argument into the club_address string resource rather than shown raw.
        Club club = (Club)entity;
        titleview.setText(club.getName());
        addressview.setText(context.getString(R.string.club_address, club.getAddress()));

        ImageLoader.init(context);
        ImageLoader.display(coverview, club.getAvatar());
    }
}
