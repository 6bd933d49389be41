package com.cyrovo.util.upload;

import com.cyrovo.util.upload.exception.ExcelUploadContrastError;

import java.util.List;

/**
 * @param <E>
 */
public interface IExcelUploadToListUtils<E> extends IExcelUploadUtils {

	 /**
     * 返回上传列表
     * @param clazz
     * @return
     * @throws ExcelUploadContrastError
     */
    List<E> getList(Class<E> clazz) throws ExcelUploadContrastError;
    
    /**
     * 返回错误条数
     * @return
     */
    Integer getLsiterrornum();
}
