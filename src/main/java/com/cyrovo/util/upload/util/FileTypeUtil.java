package com.cyrovo.util.upload.util;

import com.cyrovo.util.upload.imp.ExcelUploadUtils;

public class FileTypeUtil {

    // excel兼容xlsx和xls
    public static String getType(String fileName) {
        int idx=-1;
        if(fileName!=null&&(idx=fileName.lastIndexOf("."))!=-1){
            // The extension keeps its leading dot, so "a.b.xlsx" yields ".xlsx"; its case is ignored.
            String typeStr=fileName.substring(idx,fileName.length());
            if(".xlsx".equalsIgnoreCase(typeStr)){
                return ExcelUploadUtils.excel2007;
            }

        }
        // Anything that is not ".xlsx" in any case, including null, no dot or ".csv", falls
        // back to the xls MIME type.
        return ExcelUploadUtils.excel2003;
    }

}
