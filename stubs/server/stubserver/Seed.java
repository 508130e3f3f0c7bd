// Stands in for the app's REST server, which can't be had: the shape of the operator's data
// (stubs/seed.json) and of the state the replacement keeps, read with Gson. Times in the seed are
// relative to the server's start (hours/minutes/days from now), so the seed never goes stale;
// fields marked transient are the runtime state derived from them.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Seed {
    String bannerTip;
    int maxSharedCount;
    Version androidVersion;
    String fansStandardScreenShot;
    Map<String, String> pages;        // name -> HTML body, served at pages/<name>.html
    List<Position> positions;
    List<Notice> notices;
    List<Task> tasks;
    List<Account> accounts;
    List<MyTask> myTasks;

    static final class Version {
        int versionCode;
        String versionName;
    }

    static final class Position {
        long id;
        String name;
    }

    static final class Notice {
        long id;
        String title;
        String displayDate;
        String content;
    }

    static final class Task {
        long id;
        int type;                      // 0/1: link page; 2: image grid + share comment
        String title;
        String publisherName;
        BigDecimal price;              // what the member earns when the screenshot passes
        String imgUrl;
        String sourceImgurl;
        String page;                   // HTML body of the task's page (link / contentUrl)
        List<String> imageList;        // type 2
        String shareComment;           // type 2
        int totalShare;
        int unfinishedNum;
        boolean ended;
        boolean needShare;
        double onboardHoursAgo;
        int uploadOpenMinutes;         // 0: a grab starts at status 1; >0: status 0 until then
        int uploadHours;               // length of the upload window
        transient long onboardTime;
    }

    static final class BankCard {
        String bankName;
        String subBranch;
        long cardProvinceId;
        long cardCityId;
        String receiptName;
        String receiptAccount;
    }

    static final class Withdrawal {
        int type;                      // 0 phone, 1 bank card, 2 alipay
        BigDecimal amount;
        String status;
        double daysAgo;
        transient long time;
    }

    static final class Account {
        long id;
        String telephone;
        String password;               // MD5 of the plain text, lower-case hex
        String recommandCode;          // own invite code
        String recommander;            // invite code of the member who brought this one ("" none)
        String headPicture;
        String wechatName;
        String wechatNickname;
        String gender;                 // "0" male
        int age;
        int provinceId;
        int cityId;
        int positionId;
        int fansCount;
        boolean fansIsVerified;
        int fansAuditStatus;
        String fansImgUrl;
        BankCard bankCard;
        String alipayAccount;
        List<Withdrawal> withdrawals;  // newest first
        List<Long> readNotices;
        transient Set<Long> sharedTasks;
        transient String quotaDay;
        transient int quotaCount;

        void init() {
            if (withdrawals == null) withdrawals = new ArrayList<Withdrawal>();
            if (readNotices == null) readNotices = new ArrayList<Long>();
            if (bankCard == null) bankCard = new BankCard();
            if (recommander == null) recommander = "";
            if (gender == null) gender = "0";
            if (headPicture == null) headPicture = "";
            if (wechatName == null) wechatName = "";
            if (wechatNickname == null) wechatNickname = "";
            if (fansImgUrl == null) fansImgUrl = "";
            if (alipayAccount == null) alipayAccount = "";
            sharedTasks = new HashSet<Long>();
        }
    }

    static final class MyTask {
        long id;                       // consumedHistoryId
        long account;
        long taskId;
        int status;                    // 0 no pic yet, 1 wait upload, 4 rejected, 5 reviewing, 10 passed
        String photoUrl;
        String auditInfo;
        double sharedHoursAgo;
        double deadlineMinutes;        // from now
        double uploadDeadlineMinutes;  // from now (status 0)
        double passedDaysAgo;          // status 10
        transient long sharedTime, updateTime, deadline, uploadDeadline, passTime;
        transient BigDecimal sharedPay;
    }

    /** A share of a member's passed task credited to the member who recommended them. */
    static final class Tribute {
        final long to, from;
        final String title;
        final long time;
        final BigDecimal amount;

        Tribute(long to, long from, String title, long time, BigDecimal amount) {
            this.to = to;
            this.from = from;
            this.title = title;
            this.time = time;
            this.amount = amount;
        }
    }
}
