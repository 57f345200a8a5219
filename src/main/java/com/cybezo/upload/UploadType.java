package com.cybezo.upload;

import java.io.Serializable;

/**
 * Serializable so that it can travel inside UploadParams.
 */
public enum UploadType implements Serializable {
    image, // fileactivity 的文件列表里面附着图片
    home_image, // 系统home 上面的FAB 按钮上传图片
    photo,// 调用系统相机拍照上传
    allfiles,//外部调用时从多格式里面获取文件
    external_single,//外部调用App时单选上传
    external_multiple
    //外部调用App时多选上传
}
