/*
 * Gson model of the app's common configuration, grouping upgrade data, bottom tab slots, switches
 * and parameters in nested Serializable classes. Most members copy JSON values as sent. The few
 * derived getters turn list or text fields into forms ready for display or arithmetic, each with a
 * fallback for missing input. getTabInfoList also writes each present tab's slot index into that
 * tab, so calling it changes the TabInfo objects it returns.
 */
package com.yr.cdread.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonConfig implements Serializable {
    @SerializedName("upgrade_info")
    private UpgradeInfo upgradeInfo;
    @SerializedName("bottom_tab_info")
    private BottomTabInfo bottomTabInfo;
    @SerializedName("switch_info")
    private SwitchInfo switchInfo;
    @SerializedName("param_info")
    private ParamInfo paramInfo;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public BottomTabInfo getBottomTabInfo() {
        return bottomTabInfo;
    }

    public void setBottomTabInfo(BottomTabInfo bottomTabInfo) {
        this.bottomTabInfo = bottomTabInfo;
    }

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public void setSwitchInfo(SwitchInfo switchInfo) {
        this.switchInfo = switchInfo;
    }

    public ParamInfo getParamInfo() {
        return paramInfo;
    }

    public void setParamInfo(ParamInfo paramInfo) {
        this.paramInfo = paramInfo;
    }

    /**
     * Upgrade offer fields: version text, an int code, a download url, md5 text, a mode, message
     * lines, a forced flag and package size text. None of them are checked here.
     */
    public static class UpgradeInfo implements Serializable {
        @SerializedName("version")
        private String version;
        @SerializedName("upgrade_code")
        private int upgradeCode;
        @SerializedName("url")
        private String url;//url下载路径
        @SerializedName("md5")
        private String md5;
        @SerializedName("upgrade_mode")
        private int upgradeMode;
        @SerializedName("message")
        private List<String> message;
        @SerializedName("is_forced_upgrade")
        private int isForcedUpgrade;
        @SerializedName("package_size")
        private String packageSize;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getUpgradeCode() {
            return upgradeCode;
        }

        public void setUpgradeCode(int upgradeCode) {
            this.upgradeCode = upgradeCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public List<String> getMessage() {
            return message;
        }

        public void setMessage(List<String> message) {
            this.message = message;
        }

        /**
         * A newline follows every line, including the last, so ["a","b"] gives "a\nb\n". A null or
         * empty list gives "" rather than null, and a null element is appended as the text "null".
         */
        public String getMessageInString() {
            if (message == null || message.isEmpty()) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (String msg : message) {
                builder.append(msg);
                builder.append('\n');
            }
            return builder.toString();
        }

        public int getIsForcedUpgrade() {
            return isForcedUpgrade;
        }

        public void setIsForcedUpgrade(int isForcedUpgrade) {
            this.isForcedUpgrade = isForcedUpgrade;
        }

        /**
         * Only the exact value 1 counts as forced; 0, 2 or a missing key all give false.
         */
        public boolean isForcedUpgrade() {
            return isForcedUpgrade == 1;
        }

        public int getUpgradeMode() {
            return upgradeMode;
        }

        public void setUpgradeMode(int upgradeMode) {
            this.upgradeMode = upgradeMode;
        }

        public String getPackageSize() {
            return packageSize;
        }

        public void setPackageSize(String packageSize) {
            this.packageSize = packageSize;
        }
    }

    /**
     * Up to six optional tab slots read from the keys "first" through "sixth"; any slot may be
     * null.
     */
    public static class BottomTabInfo implements Serializable {
        @SerializedName("first")
        private TabInfo firstTab;
        @SerializedName("second")
        private TabInfo secondTab;
        @SerializedName("third")
        private TabInfo thirdTab;
        @SerializedName("fourth")
        private TabInfo fourthTab;
        @SerializedName("fifth")
        private TabInfo fifthTab;
        @SerializedName("sixth")
        private TabInfo sixthTab;

        public TabInfo getFirstTab() {
            return firstTab;
        }

        public void setFirstTab(TabInfo firstTab) {
            this.firstTab = firstTab;
        }

        public TabInfo getSecondTab() {
            return secondTab;
        }

        public void setSecondTab(TabInfo secondTab) {
            this.secondTab = secondTab;
        }

        public TabInfo getThirdTab() {
            return thirdTab;
        }

        public void setThirdTab(TabInfo thirdTab) {
            this.thirdTab = thirdTab;
        }

        public TabInfo getFourthTab() {
            return fourthTab;
        }

        public void setFourthTab(TabInfo fourthTab) {
            this.fourthTab = fourthTab;
        }

        public TabInfo getFifthTab() {
            return fifthTab;
        }

        public void setFifthTab(TabInfo fifthTab) {
            this.fifthTab = fifthTab;
        }

        public TabInfo getSixthTab() {
            return sixthTab;
        }

        public void setSixthTab(TabInfo sixthTab) {
            this.sixthTab = sixthTab;
        }

        /**
         * Builds a new list on every call and never returns null. The list holds the non-null
         * slots in slot order. Each included tab's position is set to its slot index as text, not
         * its list index. For example, if only first and third are present, the list has two
         * entries with positions "0" and "2". The position is written into the shared TabInfo, so
         * it stays set after the call.
         */
        @NonNull
        public List<TabInfo> getTabInfoList() {
            List<TabInfo> result = new ArrayList<>();
            if (firstTab != null) {
                firstTab.setPosition(String.valueOf(0));
                result.add(firstTab);
            }
            if (secondTab != null) {
                secondTab.setPosition(String.valueOf(1));
                result.add(secondTab);
            }
            if (thirdTab != null) {
                thirdTab.setPosition(String.valueOf(2));
                result.add(thirdTab);
            }
            if (fourthTab != null) {
                fourthTab.setPosition(String.valueOf(3));
                result.add(fourthTab);
            }
            if (fifthTab != null) {
                fifthTab.setPosition(String.valueOf(4));
                result.add(fifthTab);
            }
            if (sixthTab != null) {
                sixthTab.setPosition(String.valueOf(5));
                result.add(sixthTab);
            }
            return result;
        }
    }

    /**
     * Two integer switches copied as sent; a missing key reads as 0.
     */
    public static class SwitchInfo implements Serializable {
        @SerializedName("hide_auto_buy")
        private int hideAutoBuy;
        @SerializedName("sex_show")
        private int sexShow;

        public int getHideAutoBuy() {
            return hideAutoBuy;
        }

        public void setHideAutoBuy(int hideAutoBuy) {
            this.hideAutoBuy = hideAutoBuy;
        }

        public int getSexShow() {
            return sexShow;
        }

        public void setSexShow(int sexShow) {
            this.sexShow = sexShow;
        }
    }

    /**
     * Parameter values. loginBootNum comes from the JSON key "entry_recommend_num", so the field
     * name and the key differ.
     */
    public static class ParamInfo implements Serializable {
        public int getIsExamine() {
            return isExamine;
        }

        public void setIsExamine(int isExamine) {
            this.isExamine = isExamine;
        }

        @SerializedName("is_examine")
        private int isExamine;

        public String getLoginBootNum() {
            return loginBootNum;
        }

        public void setLoginBootNum(String loginBootNum) {
            this.loginBootNum = loginBootNum;
        }

        @SerializedName("entry_recommend_num")
        private String loginBootNum;

        /**
         * Parses the stored text as a base-10 int. For example, "5" gives 5 and "-1" gives -1,
         * while null, "" or "2a" give 0 because both exceptions parseInt can raise are caught.
         */
        public int getLoginBootNumInInt() {
            try {
                return Integer.parseInt(loginBootNum);
            }catch (NullPointerException | NumberFormatException e){
                return 0;
            }
        }
    }
}
