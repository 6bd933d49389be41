package com.cyrovo.util.upload.util;

public class FileTypeUtil {

    // excel兼容xlsx和xls
    public static String getType(String fileName) {
        int idx=-1;
        if(fileName!=null&&(idx=fileName.lastIndexOf("."))!=-1){
            // The extension keeps its leading dot and case, so "a.b.xlsx" yields ".xlsx".
            String typeStr=fileName.substring(idx,fileName.length());
            if(".xlsx".equals(typeStr)){
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            }

        }
        // Anything that is not exactly ".xlsx", including null, no dot, ".XLSX" or ".csv", falls
        // back to the xls MIME type.
        return "application/vnd.ms-excel";
    }

}
