/*
 * Holds the service-page setting and a FAQ tree: each FaqInfo groups ProblemInfo entries under a
 * type name, and each ProblemInfo pairs a title with a url. All three classes are Serializable, so
 * the whole tree can be passed as one serializable object.
 */
package com.norlatro.layout.bean.servicecenter;

import java.io.Serializable;
import java.util.List;

/**
 * serviceType "0".."3" picks the service page; serviceTypeDesc is its url, mail address or QR
 * image url.
 */
public class ServiceCenterBean implements Serializable {
    private String serviceType;
    private String serviceTypeDesc;
    /**
     * Every nested type must stay Serializable too, or serializing a ServiceCenterBean with a
     * non-empty list fails with NotSerializableException.
     */
    private List<FaqInfo> faqInfoList;

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceTypeDesc() {
        return serviceTypeDesc;
    }

    public List<FaqInfo> getFaqInfoList() {
        return faqInfoList;
    }

    public static class FaqInfo implements Serializable {
        private String typeName;
        private List<ProblemInfo> problemInfoList;

        public String getTypeName() {
            return typeName;
        }

        public List<ProblemInfo> getProblemInfoList() {
            return problemInfoList;
        }
    }

    public static class ProblemInfo implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
