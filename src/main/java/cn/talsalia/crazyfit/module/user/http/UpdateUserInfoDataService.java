/*
 * Sends the whole nick, sex and avatar set to the info-update endpoint and, on success, copies it
 * into the stored User. The constructor preloads every field from the current user, so callers set
 * only what changes. The avatar that is sent and the avatar that is stored are separate: avatar
 * goes out as user_avatar, while pendingAvatar is what gets saved.
 */
package cn.talsalia.crazyfit.module.user.http;

import cn.talsalia.crazyfit.module.user.entity.User;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class UpdateUserInfoDataService extends CrazyFitDataService {
    private String pendingAvatar;
    private boolean success;

    private String avatar;
    private String nick;
    private User user;
    private int sex;

    public UpdateUserInfoDataService() {
        // This reads UserStorageService, so it needs a current user to exist when the service is
        // constructed. The User reference captured here is the object that parseResponse later
        // edits and saves.
        nick = UserStorageService.getInstance().getCurrentUser().getUserNick();
        sex = UserStorageService.getInstance().getCurrentUser().getUserSex();
        avatar = UserStorageService.getInstance().getCurrentUser().getUserAvatar();
        user = UserStorageService.getInstance().getCurrentUser();
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setNick(String nick) {
        this.nick = nick;
    }

    public final void setPendingAvatar(String pendingAvatar) {
        this.pendingAvatar = pendingAvatar;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    protected String getRequestPath() {
        return "/user/info/update/";
    }

    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.log(baseResponse.toString());
        this.success = baseResponse.getStatus() == 1;
        // Nothing is stored unless the status is 1, so on failure the local User keeps whatever
        // the caller already saved.
        if (this.success) {
            // Without a pendingAvatar the stored avatar stays as it was, even if avatar was
            // changed.
            if (this.pendingAvatar != null)
                this.user.setUserAvatar(this.pendingAvatar);
            this.user.setUserNick(this.nick);
            this.user.setUserSex(this.sex);
            UserStorageService.getInstance().saveUser(this.user);
        }
    }

    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);
        requestParams.put("user_nick", nick);
        requestParams.put("user_sex", sex);
        requestParams.put("user_avatar", avatar);
    }

}
