/*
 * Stores the SDK's saved accounts in an SQLite database through the xUtils DbUtils library, behind
 * a lazily created singleton. Each public method opens the database on first use through initDb,
 * then finds UserInfo rows by uid to insert, update, list or delete them. Errors are printed and
 * caught, so callers get no exception. saveAccount and updateAccount do nothing in cloud gaming
 * mode and pass the user on to SdkManager when a row is written. When the schema version changes,
 * the upgrade listener copies legacy UserEntity rows into the UserInfo table.
 */
package com.wx.sdk.common;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * sqlDb 操作管理器
 */
public class UserDbManager {

    private static UserDbManager instance;
    //数据库操作类
    private DbUtils dbUtils = null;

    /**
     * Creates the single instance on the first call; the lock is taken only while instance is
     * null.
     */
    public static UserDbManager getInstance() {
        if (instance == null) {
            synchronized (UserDbManager.class) {
                if (instance == null) {
                    instance = new UserDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化数据库实例
     */
    public void initDb() {
        // The third argument is the schema version; opening a database stored with another version
        // triggers onUpgrade.
        dbUtils = DbUtils.create(SdkManager.getActivity(), "User.db", 6, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                LogUtils.e("db", "onUpgrade");
                try {
                    if (oldVersion != newVersion) {
                        // Runs only when at least one old table exists. With both lists non-null,
                        // only unmatched legacy accounts are added; with no UserInfo list, every
                        // legacy account is converted and saved. With neither table, the listener
                        // only logs.
                        if (db.tableIsExist(UserEntity.class) || db.tableIsExist(UserInfo.class)) {
                            List<UserEntity> accounts = db.findAll(UserEntity.class);
                            List<UserInfo> phones = db.findAll(UserInfo.class);
                            if (accounts != null) {
                                if (phones != null) {
                                    db.saveBindingIdAll(buildMergedAccounts(accounts, phones));
                                } else {
                                    for (UserEntity userEntity : accounts) {
                                        db.saveBindingId(toUserInfo(userEntity));
                                    }
                                }
                            }
                        } else {
                            LogUtils.e("db", "tableIsExist :" + false);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            // Keeps only legacy accounts whose uid has no UserInfo row, so no uid is written
            // twice. Legacy uids a and b with an existing row for b yield a single new row, for a.
            // Every pair is compared, so the cost is accounts times phones.
            private List<UserInfo> buildMergedAccounts(List<UserEntity> accounts, List<UserInfo> phones) {
                List<UserInfo> mergedAccounts = new ArrayList<UserInfo>();
                for (UserEntity userEntity : accounts) {
                    boolean hasPhoneRecord = false;
                    for (UserInfo userInfo : phones) {
                        hasPhoneRecord |= userInfo.getUid().equals(userEntity.getUid());
                    }
                    if (!hasPhoneRecord) {
                        mergedAccounts.add(toUserInfo(userEntity));
                    }
                }
                return mergedAccounts;
            }

            /** A legacy account as a row of the account table; it counts as not a phone account. */
            private UserInfo toUserInfo(UserEntity userEntity) {
                UserInfo newInfo = new UserInfo();
                newInfo.setUid(userEntity.getUid());
                newInfo.setAccount(userEntity.getAccount());
                newInfo.setIstemp(userEntity.getIstemp());
                newInfo.setSessionid(userEntity.getSessionid());
                newInfo.setSessiontime(userEntity.getSessiontime());
                // A missing login time becomes the current time in milliseconds as text, which
                // makes the account the newest in getAccounts.
                newInfo.setLastLoginTime(userEntity.getLastLoginTime() == null ? System.currentTimeMillis() + "" : userEntity.getLastLoginTime());
                newInfo.setPassword(userEntity.getPassword());
                newInfo.setIsmobile(false);
                return newInfo;
            }
        });
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(false);   // no SQL with account data in the log
    }

    /**
     * 清除数据库实例
     */
    public void reset() {
        // Clearing both makes the next getInstance build a new manager that reopens the database
        // on its first call.
        dbUtils = null;
        instance = null;
    }

    /**
     * 保存帐号记录
     */
    public void saveAccounts(List<UserInfo> users) {
        // A null list is ignored. A matched uid has its fields copied over and its login time set
        // to now; an unmatched one is inserted. Unlike updateAccount, this keeps the stored
        // ismobile flag, ignores cloud gaming mode and does not update SdkManager. A DbException
        // ends the loop, and users already written stay saved.
        if (users == null) {
            return;
        }
        if (dbUtils == null) {
            initDb();
        }
        try {
            UserInfo oldUser = null;
            for (UserInfo user : users) {

                oldUser = dbUtils.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));

                if (oldUser != null) {//可以根据对象的id或者根据dbUtils的findisFirst查询
                    oldUser.setAccount(user.getAccount());
                    oldUser.setIstemp(user.getIstemp());
                    oldUser.setSessionid(user.getSessionid());//更新sessionid和sessiontime
                    oldUser.setSessiontime(user.getSessiontime());
                    oldUser.setLastLoginTime(System.currentTimeMillis() + "");
                    oldUser.setPassword(user.getPassword());//如果密码修改过,更新新密码
                    oldUser.setIdcard(user.getIdcard());
                    oldUser.setRemind(user.isRemind());
                    dbUtils.update(oldUser);//更新数据
                    LogUtils.e("db", "Add the old account success");
                } else {
                    user.setLastLoginTime(System.currentTimeMillis() + "");
                    boolean saver = dbUtils.saveBindingId(user);
                    if (saver) {
                        LogUtils.e("db", "Add new account success");
                    } else {
                        LogUtils.e("db", "Failure to add a new account!：" + user.getAccount());
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存某个帐号
     */
    public void saveAccount(UserInfo user) {
        // Returns before any database access in cloud gaming mode.
        if (SdkManager.getInstance().cloudGaming) {
            return;
        }
        if (dbUtils == null) {
            initDb();
        }
        try {
            UserInfo oldUser = dbUtils.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
            if (oldUser != null) {
                // updateAccount looks the row up again, copies the fields and sets SdkManager's
                // user.
                updateAccount(user);
                LogUtils.e("db", "Add the old account success");
            } else {
                user.setLastLoginTime(System.currentTimeMillis() + "");
                boolean saver = dbUtils.saveBindingId(user);
                if (saver) {
                    SdkManager.setUserInfo(user);
                    LogUtils.e("db", "Add new account success");
                } else {
                    LogUtils.e("db", "Failure to add a new account!：" + user.getAccount());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有帐号
     */
    public List<UserInfo> getAccounts() {
        // Returns null if findAll yields null or throws. Otherwise rows are sorted newest first by
        // comparing the login-time strings.
        if (dbUtils == null) {
            initDb();
        }
        List<UserInfo> list = null;
        try {
            list = dbUtils.findAll(UserInfo.class);
            if (list != null) {
                Collections.sort(list, new Comparator() {
                    public int compare(Object obj, Object obj1) {
                        return compareByLastLogin((UserInfo) obj, (UserInfo) obj1);
                    }

                    public int compareByLastLogin(UserInfo u1, UserInfo u2) {
                        return u2.getLastLoginTime().compareTo(u1.getLastLoginTime());
                    }
                });
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新某个帐号
     */
    public void updateAccount(UserInfo user) {
        // Copies every mutable field, including ismobile, onto the stored row and stamps the login
        // time; an unknown uid is only logged. SdkManager receives the caller's object rather than
        // the stored row, so it does not carry the new login time. Any exception is caught, not
        // just DbException.
        if (SdkManager.getInstance().cloudGaming) {
            return;
        }
        if (dbUtils == null) {
            initDb();
        }
        try {
            UserInfo oldUser = dbUtils.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
            if (oldUser != null) {//可以根据对象的id或者根据dbUtils的findisFirst查询
                oldUser.setAccount(user.getAccount());
                oldUser.setIstemp(user.getIstemp());
                oldUser.setSessionid(user.getSessionid());//更新sessionid和sessiontime
                oldUser.setSessiontime(user.getSessiontime());
                oldUser.setLastLoginTime(System.currentTimeMillis() + "");
                oldUser.setPassword(user.getPassword());//如果密码修改过,更新新密码
                oldUser.setRemind(user.isRemind());
                oldUser.setIdcard(user.getIdcard());
                oldUser.setIsmobile(user.isIsmobile());
                dbUtils.update(oldUser);//更新数据
                SdkManager.setUserInfo(user);
                LogUtils.e("db", "Update the account success:" + user.getAccount());
            } else {
                LogUtils.e("db", "Update account failure：" + user.getAccount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个帐号
     */
    public void deleteAccount(String uid) {
        // Deletes only the first row matching uid; an unknown uid changes nothing.
        if (dbUtils == null) {
            initDb();
        }
        try {
            UserInfo user = dbUtils.findFirst(Selector.from(UserInfo.class).where("uid", "=", uid));
            if (user != null) {
                dbUtils.delete(user);
                LogUtils.e("db", "Delete account success" + uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
