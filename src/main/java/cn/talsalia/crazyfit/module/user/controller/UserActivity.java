/*
 * Lets the signed-in user view and change their avatar, sex and nickname. A sex or nickname edit
 * saves the stored User at once and then sends updateService. An avatar edit runs the photo
 * picker, then compressAvatar, then uploadService, then onStatusOk, then updateUserInfo, so the
 * info update carries the uploaded photo's path and URL. Both services are built once in
 * initDataServices and reused, so a value set on updateService by one edit is sent again by later
 * requests. progressDialog is shown only for avatar changes.
 */
package cn.talsalia.crazyfit.module.user.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.user.entity.User;
import cn.talsalia.crazyfit.module.user.http.UpdateUserInfoDataService;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.service.http.UploadImageDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.util.CharacterUtil;
import com.fenrivex.util.ImageFactory;
import com.fenrivex.util.ImageLoader;
import com.fenrivex.util.ImagePathToUri;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class UserActivity extends DataServiceActivity {
    private View avatarLayout;
    private ImageView avatarView;
    private View sexLayout;
    TextView sexText;
    private View usernameLayout;
    TextView usernameText;
    /**
     * Created per avatar pick and dismissed either when compression fails or when the info update
     * succeeds; it stays null until the first avatar pick.
     */
    private ProgressDialog progressDialog;
    UploadImageDataService uploadService;
    UpdateUserInfoDataService updateService;


    // Compresses and rotates the picked image into the cache dir, then starts the upload
    private String compressAvatar(String path) {
        // Every step below writes to this one file, a uniquely named JPEG in the external cache
        // dir: first the scaled copy, then the rotated copy over it.
        String out = getExternalCacheDir().getPath() + "/" + CharacterUtil.createFileName() + ".jpg";
        ImageFactory imageFactory = new ImageFactory();
        try {
            Bitmap scaledBitmap = imageFactory.decodeScaledBitmap(path);
            imageFactory.saveBitmap(scaledBitmap, out);
            // The rotation angle is read from the originally picked file and then applied to the
            // re-decoded scaled copy.
            int degree = imageFactory.readPictureDegree(path);
            Bitmap decodedBitmap = imageFactory.decodeBitmap(out);
            Bitmap rotatedBitmap = imageFactory.rotateBitmap(decodedBitmap, degree);
            imageFactory.saveBitmap(rotatedBitmap, out);
        } catch (Exception e) {
            // Any failure returns null before the upload starts, and onActivityResult treats null
            // as the cue to close its progress dialog.
            e.printStackTrace();
            return null;
        }
        // Starting the upload here is a side effect the caller relies on; its success arrives in
        // onStatusOk, which chains into updateUserInfo.
        uploadService.setFilePath(out);
        uploadService.execute();
        return out;
    }

    @Override
    public void initDataServices() {
        uploadService = new UploadImageDataService();
        uploadService.setDelegate(this);
        updateService = new UpdateUserInfoDataService();
        updateService.setDelegate(this);
    }

    /**
     * A null argument, or a sex of zero or less, leaves that field of updateService unchanged, so
     * the field keeps its last set or constructor-loaded value. For example, a nickname edit calls
     * (nick, 0, null, null) and the request still sends the current sex and avatar.
     */
    public void updateUserInfo(String nick, int sex, String avatar, String pendingAvatar) {
        if (nick != null)
            updateService.setNick(nick);
        if (sex > 0)
            updateService.setSex(sex);
        if (avatar != null)
            updateService.setAvatar(avatar);
        if (pendingAvatar != null)
            updateService.setPendingAvatar(pendingAvatar);
        updateService.execute();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        this.avatarView = (ImageView) findViewById(R.id.avater);
        this.avatarLayout = findViewById(R.id.avater_layout);
        this.sexText = (TextView) findViewById(R.id.sex);
        this.sexLayout = findViewById(R.id.sex_layout);
        this.usernameText = (TextView) findViewById(R.id.username);
        this.usernameLayout = findViewById(R.id.username_layout);

        ImageLoader.init(this);
        // This needs a current user in UserStorageService, as do the later getCurrentUser calls.
        ImageLoader.display(avatarView, UserStorageService.getInstance().getCurrentUser().getUserAvatar());

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserActivity.this, PhotoSelectorActivity.class);
                // key_max of 1 limits the picker to one photo, which is why onActivityResult reads
                // only the first entry.
                intent.putExtra("key_max", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Request code 900 must match the check in onActivityResult.
                startActivityForResult(intent, 900);
            }
        });


        // Stored sex 1 or 2 maps to index 0 or 1, choosing the first or second label; any other
        // stored value shows the second label.
        int sexIndex = UserStorageService.getInstance().getCurrentUser().getUserSex() - 1;
        this.sexText.setText(sexIndex == 0 ? "男" : "女");
        final String[] items = new String[]{"男", "女"};
        this.sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is recomputed on each click, so the dialog preselects the value saved
                // by an earlier choice. Stored sex 0 gives -1, and the dialog then checks no item.
                int sexIndex = UserStorageService.getInstance().getCurrentUser().getUserSex() - 1;
                AlertDialog dialog = new AlertDialog.Builder(UserActivity.this)
                        .setSingleChoiceItems(items, sexIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sexText.setText(which == 0 ? "男" : "女");
                                User currentUser = UserStorageService.getInstance().getCurrentUser();
                                // which + 1 converts back to the stored encoding, so picking the
                                // first item saves 1.
                                currentUser.setUserSex(which + 1);
                                UserStorageService.getInstance().saveUser(currentUser);
                                updateUserInfo(null, which + 1, null, null);
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
        this.usernameText.setText(UserStorageService.getInstance().getCurrentUser().getUserNick());
        this.usernameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(UserActivity.this);
                View dialogView = inflater.inflate(R.layout.user_changeusername, null);
                final EditText nickInput = (EditText) dialogView.findViewById(R.id.newusername);
                AlertDialog dialog = new AlertDialog.Builder(UserActivity.this)
                        .setView(dialogView)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String nick = nickInput.getText().toString();
                                // Empty input does nothing.
                                if (nick == null || nick.length() == 0)
                                    return;
                                // The limit is 20 characters: a 20-character nickname is accepted,
                                // while a 21-character one only shows a toast and nothing is saved
                                // or sent.
                                if (nick.length() > 20)
                                    Toast.makeText(UserActivity.this, "昵称太长了哦", Toast.LENGTH_SHORT).show();
                                else {
                                    usernameText.setText(nick);
                                    User currentUser = UserStorageService.getInstance().getCurrentUser();
                                    currentUser.setUserNick(nick);
                                    UserStorageService.getInstance().saveUser(currentUser);
                                    // Sex 0 tells updateUserInfo to leave updateService's sex as
                                    // it is.
                                    updateUserInfo(nick, 0, null, null);
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.user;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.userdata);
    }

    @Override
    protected ActionBarHandler getActionBarHandler() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results with no data are ignored; resultCode is not checked.
        if (requestCode == 900 && data != null) {
            Bundle bundle = data.getExtras();
            List<PhotoModel> photos = (List<PhotoModel>) bundle.getSerializable("photos");
            String pickedPath = photos.get(0).getOriginalPath();
            LogUtil.log(pickedPath);
            if (pickedPath == null || pickedPath.length() == 0)
                return;
            // This dialog is dismissed if compression fails or when the info update succeeds.
            this.progressDialog = new ProgressDialog(UserActivity.this);
            this.progressDialog.setMessage(getString(R.string.default_waiting));
            this.progressDialog.show();
            // Besides compressing, this call starts the upload.
            String compressedPath = compressAvatar(pickedPath);
            if (compressedPath == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                ImageLoader.init(this);
                // The preview shows the compressed local file at once, before the upload finishes.
                ImageLoader.display(avatarView, ImagePathToUri.convert(compressedPath));
            }
        }
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService dataService) {
        super.onStatusOk(response, dataService);
        // A finished upload chains into the info update. The photo path is sent as user_avatar,
        // and the URL becomes pendingAvatar, which UpdateUserInfoDataService writes into the saved
        // user only after the update succeeds.
        if (dataService instanceof UploadImageDataService) {
            TalsaLiaActivity.accountsHandler = null;
            updateUserInfo(null, 0, uploadService.getPhoto().getPath(), uploadService.getPhoto().getUrl());
        }
        if (dataService instanceof UpdateUserInfoDataService) {
            TalsaLiaActivity.accountsHandler = null;
            // The dialog is null when no avatar was ever picked, because sex and nickname edits
            // never create it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, R.string.user_updateinfo_success, Toast.LENGTH_SHORT).show();
        }
    }

}
