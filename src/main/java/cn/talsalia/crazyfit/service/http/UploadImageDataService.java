/*
 * Uploads one image file as a POST request. setFilePath names the file, and setRequestParams then
 * attaches it under "file". A reply with status 1 is bound directly to Photo, which getPhoto
 * returns.
 */
package cn.talsalia.crazyfit.service.http;

import cn.talsalia.crazyfit.entity.Photo;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.RequestType;

public class UploadImageDataService extends CrazyFitDataService {


    /**
     * 响应的数据结构
     */
    private boolean succeeded;
    private Photo photo;
    public final Photo getPhoto() {
        return photo;
    }

    private String filePath;
    public final void setFilePath(String filePath){
        this.filePath = filePath;
    }

    public UploadImageDataService(){
        // Set in the constructor, so every instance sends POST without the caller having to
        // choose.
        setRequestType(RequestType.POST);
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    protected String getRequestPath() {
        //客户端->UploadImageDataService->upload/image
        return "/upload/image/";
    }

    /**
     * 解析请求的结果
     *
     * @param baseResponse
     */
    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.info(baseResponse.toString());
        succeeded = (baseResponse.getStatus()==1);
        if (succeeded){
            // Unlike the other services, here the whole data payload is the Photo, and no inner
            // key is read.
            photo = JSON.parseObject(baseResponse.getData(), Photo.class);

        }

    }


    /**
     * 设置请求参数
     *
     * @param requestParams
     */
    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);
        try {
            // With no path set, the request carries only the shared parameters.
            if (this.filePath != null) {
                requestParams.put("file", new File(this.filePath));
            }
        } catch (FileNotFoundException e) {
            // A missing file is only printed, and the request still goes out without a file part.
            e.printStackTrace();
        }
    }
}
