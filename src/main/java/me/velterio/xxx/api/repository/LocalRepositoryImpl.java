/*
 * Keeps a local Realm database in step with server data and hands out plain display copies of what
 * it stores, covering topics, visit histories with fees and staff, stamp cards and member
 * profiles. Each update method runs one synchronous transaction that upserts every item in the
 * response by its id and then deletes stored rows of that kind whose ids the response lacks, so
 * the store mirrors the latest response. Each read method opens the default Realm, copies managed
 * rows into display models, closes the Realm and returns the copies. Apart from the singleton
 * field, no state is shared between calls.
 */
package me.velterio.xxx.api.repository;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.velterio.xxx.BuildConfig;
import me.velterio.xxx.domain.models.Response.TopicResponse;
import me.velterio.xxx.domain.models.Response.VisitHistoryResponse;
import me.velterio.xxx.domain.models.Response.stamp.StampResponse;
import me.velterio.xxx.domain.models.display.Fee;
import me.velterio.xxx.domain.models.display.History;
import me.velterio.xxx.domain.models.display.Member;
import me.velterio.xxx.domain.models.display.PersonInCharge;
import me.velterio.xxx.domain.models.display.Topic;
import me.velterio.xxx.domain.models.display.stamp.Stamp;
import me.velterio.xxx.domain.models.display.stamp.StampCard;
import me.velterio.xxx.domain.models.display.stamp.StampCardGoal;
import me.velterio.xxx.domain.models.display.stamp.StampGoal;
import me.velterio.xxx.domain.models.display.stamp.StampMark;
import me.velterio.xxx.domain.models.realm.News;
import me.velterio.xxx.domain.models.realm.Notification;
import me.velterio.xxx.domain.models.realm.Popup;
import me.velterio.xxx.domain.models.realm.history.HistoryMemo;
import me.velterio.xxx.domain.models.realm.history.RealmString;
import me.velterio.xxx.domain.repository.LocalRepository;

/**
 * Every method gets its own Realm from Realm.getDefaultInstance() and closes it before returning.
 * So nothing managed by Realm escapes the class: readers return new display objects, and writers
 * take response objects and copy from them.
 */
public class LocalRepositoryImpl implements LocalRepository {

    /**
     * Set on the first getInstance() call and returned by every later call.
     */
    private static LocalRepositoryImpl instance = null;

    /**
     * Creates the instance lazily on first use. The class has no constructor arguments and no
     * instance state, so any instance behaves the same as the shared one.
     */
    public static LocalRepositoryImpl getInstance() {
        if (instance == null) instance = new LocalRepositoryImpl();
        return instance;
    }

    /**
     * Merges three tables (News, Popup, Notification) into one list of Topic, then sorts it newest
     * first. Rows are converted inside the open Realm because managed objects can no longer be
     * read once the Realm is closed.
     */
    @Override public List<Topic> getTopics() {
        ArrayList<Topic> topics = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<News> news = realm.where(News.class).findAll();
        for (News n : news) {
            Topic topic = new Topic();
            // News rows keep their stored status, while popup and notification rows below get a
            // fixed status of 1.
            topic.setType("NEWS");
            topic.setId(n.getId());
            topic.setStatus(n.getStatus());
            topic.setDate(n.getDate());
            topic.setTitle(n.getTitle());
            topic.setDescription(n.getDescription());
            topic.setImage(n.getImage());
            // Read is always false for news and notification topics. Only popups store a read
            // flag, which the POPUP branch of updateTopics fills in.
            topic.setRead(false);
            topic.setClick(n.getClick());
            topics.add(topic);
        }

        RealmResults<Popup> popups = realm.where(Popup.class).findAll();
        for (Popup p : popups) {
            Topic topic = new Topic();
            topic.setType("POPUP");
            topic.setId(p.getId());
            // Popups carry no status column here, so the status is set to 1 the same way as for
            // notifications.
            topic.setStatus(1);
            topic.setDate(p.getDate());
            topic.setTitle(p.getTitle());
            topic.setDescription(p.getDescription());
            topic.setImage(p.getImage());
            topic.setRead(p.isRead());
            topic.setClick(p.getClick());
            topics.add(topic);
        }

        RealmResults<Notification> notifications = realm.where(Notification.class).findAll();
        for (Notification n : notifications) {
            Topic topic = new Topic();
            // Rows from the Notification table, which updateTopics fills from items of type PUSH,
            // are given the type NEWS here, the same as true news rows.
            topic.setType("NEWS");
            topic.setId(n.getId());
            topic.setStatus(1);
            topic.setDate(n.getDate());
            topic.setTitle(n.getTitle());
            topic.setDescription(n.getDescription());
            topic.setImage(n.getImage());
            topic.setRead(false);
            topic.setClick(n.getClick());
            topics.add(topic);
        }
        // The Realm is closed only after all three loops have copied their fields, since the
        // RealmResults and their rows become unreadable once it is closed.
        realm.close();

        // Collections.sort is stable, so topics with equal or missing dates keep insertion order:
        // news first, then popups, then notifications.
        return sortTopic(topics);
    }

    /**
     * Syncs the three topic tables with the server list in two phases. First it upserts every item
     * by type and id. Then it deletes every stored row of each type whose id is missing from the
     * response. Example: stored NEWS ids {1,3} and response NEWS ids {1,2} give 1 updated, 2
     * inserted and 3 deleted. An empty result list leaves all three tables empty.
     */
    @Override public void updateTopics(final TopicResponse response) {
        Realm realm = Realm.getDefaultInstance();
        // executeTransaction runs on the calling thread and commits when execute returns. If
        // anything inside throws, for example Integer.parseInt on a non-numeric APP_ID, the whole
        // transaction is cancelled and the exception reaches the caller, so no partial sync is
        // stored.
        realm.executeTransaction(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                // These lists collect rows, both existing managed ones and new unmanaged ones, so
                // they can be written together after the loop.
                RealmList<News> news = new RealmList<>();
                RealmList<Popup> popups = new RealmList<>();
                RealmList<Notification> notifications = new RealmList<>();
                for (TopicResponse.Item item : response.getResult()) {
                    // Types other than NEWS, POPUP and PUSH match no case and are skipped. Rows of
                    // those types are never written, and the prune loops below compare only
                    // against the three known types.
                    switch (item.getType()) {
                        case "NEWS":
                            // An existing row is looked up by id so its fields are updated in
                            // place. Otherwise a new unmanaged row is built carrying just the id
                            // and filled in below.
                            News newsRow =
                                    realm.where(News.class).equalTo("id", item.getId())
                                            .findFirst();
                            if (newsRow == null) {
                                newsRow = new News();
                                newsRow.setId(item.getId());
                            }
                            newsRow.setTitle(item.getTitle());
                            newsRow.setDescription(item.getTagDescription());
                            newsRow.setImage(item.getImage());
                            newsRow.setDate(item.getDate());
                            newsRow.setClick(item.getClick());
                            newsRow.setStatus(item.getStatus());
                            // Every stored topic row gets the app id BuildConfig.APP_ID.
                            newsRow.setAppId(Integer.parseInt(BuildConfig.APP_ID));
                            news.add(newsRow);
                            break;
                        case "POPUP":
                            Popup popupRow = realm.where(Popup.class)
                                    .equalTo("id", item.getId())
                                    .findFirst();
                            if (popupRow == null) {
                                popupRow = new Popup();
                                popupRow.setId(item.getId());
                            }
                            popupRow.setTitle(item.getTitle());
                            popupRow.setDescription(item.getTagDescription());
                            popupRow.setImage(item.getImage());
                            popupRow.setDate(item.getDate());
                            popupRow.setClick(item.getClick());
                            // Boolean.parseBoolean returns true only for "true", in any letter
                            // case. Any other text, null included, gives false.
                            popupRow.setRead(Boolean.parseBoolean(item.getRead()));
                            popupRow.setAppId(Integer.parseInt(BuildConfig.APP_ID));
                            popups.add(popupRow);
                            break;
                        case "PUSH":
                            // Items of type PUSH are stored in the Notification table.
                            Notification notificationRow =
                                    realm.where(Notification.class).equalTo("id", item.getId())
                                            .findFirst();
                            if (notificationRow == null) {
                                notificationRow = new Notification();
                                notificationRow.setId(item.getId());
                            }
                            notificationRow.setTitle(item.getTitle());
                            notificationRow.setDescription(item.getTagDescription());
                            notificationRow.setImage(item.getImage());
                            notificationRow.setDate(item.getDate());
                            notificationRow.setClick(item.getClick());
                            notificationRow.setAppId(Integer.parseInt(BuildConfig.APP_ID));
                            notifications.add(notificationRow);
                            break;
                    }
                }
                // copyToRealmOrUpdate matches rows by primary key, so the model classes must
                // declare id as one. New unmanaged rows are inserted, and rows with an existing id
                // are overwritten with the values just set.
                realm.copyToRealmOrUpdate(news);
                realm.copyToRealmOrUpdate(popups);
                realm.copyToRealmOrUpdate(notifications);

                // Pruning happens after the upserts so that rows added in this pass are in the
                // query and are kept, because their ids are in the response.
                RealmResults<News> dbNews = realm.where(News.class).findAll();
                for (News dbN : dbNews) {
                    boolean inResponse = false;
                    for (TopicResponse.Item item : response.getResult()) {
                        if (item.getType().equals("NEWS")) {
                            if (item.getId() == dbN.getId()) {
                                inResponse = true;
                                break;
                            }
                        }
                    }
                    // For each stored row this scans the whole response, so the cost grows as
                    // stored rows times response items.
                    if (!inResponse) dbN.deleteFromRealm();
                }

                // The same pruning as for news, matching stored popups only against items of type
                // POPUP.
                RealmResults<Popup> dbPopups = realm.where(Popup.class).findAll();
                for (Popup dbP : dbPopups) {
                    boolean inResponse = false;
                    for (TopicResponse.Item item : response.getResult()) {
                        if (item.getType().equals("POPUP")) {
                            if (item.getId() == dbP.getId()) {
                                inResponse = true;
                                break;
                            }
                        }
                    }
                    if (!inResponse) dbP.deleteFromRealm();
                }

                // Notifications are matched against items of type PUSH, the type the upsert loop
                // used to store them.
                RealmResults<Notification> dbNotifications = realm.where(Notification.class).findAll();
                for (Notification dbN : dbNotifications) {
                    boolean inResponse = false;
                    for (TopicResponse.Item item : response.getResult()) {
                        if (item.getType().equals("PUSH")) {
                            if (item.getId() == dbN.getId()) {
                                inResponse = true;
                                break;
                            }
                        }
                    }
                    if (!inResponse) dbN.deleteFromRealm();
                }
            }
        });
        // Closed after executeTransaction returns, when the commit or the cancel has already
        // finished.
        realm.close();
    }

    /**
     * Sorts the given list in place and returns that same list object.
     */
    private ArrayList<Topic> sortTopic(ArrayList<Topic> topics) {
        Collections.sort(topics, new Comparator<Topic>() {
            // Sorts newest first. When lhs has the later date this returns -1, so lhs goes ahead.
            // Topics without a date go after all dated ones.
            @Override public int compare(Topic lhs, Topic rhs) {
                // Example: if lhs is later than rhs, compareTo is positive, the method returns -1
                // and lhs is placed first. Swapping the two returns 1.
                if (lhs.getDate() != null && rhs.getDate() != null) {
                    if (lhs.getDate().compareTo(rhs.getDate()) > 0) return -1;
                    if (lhs.getDate().compareTo(rhs.getDate()) < 0) return 1;
                    // Reached only when neither comparison above fired, so compareTo is 0 here and
                    // equal dates tie.
                    return lhs.getDate().compareTo(rhs.getDate());
                }
                // Example with one missing date: compare(dated, undated) returns -1, and
                // compare(undated, dated) reaches the next line and returns 1. Two undated topics
                // return 0.
                if (lhs.getDate() != null) return -1;
                if (rhs.getDate() != null) return 1;
                return 0;
            }
        });
        return topics;
    }

    /**
     * Looks up a memo by id and returns a detached copy, or null when none matches.
     */
    @Override public HistoryMemo getHistoryMemoById(int id) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<HistoryMemo> result = realm
                .where(HistoryMemo.class)
                .equalTo("id", id)
                .findAll();
        // Returns null when no memo has this id; otherwise an unmanaged copy of the first match,
        // which stays readable after the Realm is closed.
        HistoryMemo memo = null;
        // Only the first match is used. The id and content are copied into a new HistoryMemo so
        // the caller gets no managed object.
        if (!result.isEmpty()) {
            memo = new HistoryMemo();
            memo.setId(id);
            memo.setContent(result.first().getContent());
        }
        realm.close();
        return memo;
    }

    /**
     * Upserts a memo by id on a background thread and reports the result through the given
     * callback. The method returns before the write finishes.
     */
    @Override public void saveHistoryMemo(int id, String memo,
            final Realm.Transaction.Callback callback) {
        Realm realm = Realm.getDefaultInstance();
        // The object is built outside the transaction and captured by it. Being unmanaged, it can
        // be handed to the background Realm that executeTransactionAsync opens.
        final HistoryMemo historyMemo = new HistoryMemo();
        historyMemo.setId(id);
        historyMemo.setContent(memo);
        // executeTransactionAsync needs the calling thread to have a Looper. The success and error
        // listeners run back on that thread.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(historyMemo);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override public void onSuccess() {
                // Sent only after the async transaction has committed.
                callback.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override public void onError(Throwable error) {
                // The cause is forwarded, wrapped when it is not an Exception.
                callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
        // Closes this thread's Realm reference. The background transaction uses its own Realm
        // instance.
        realm.close();
    }

    /**
     * Returns every stored visit history as display objects, with fees, the person in charge and
     * image strings copied into plain lists. The order is whatever findAll yields, with no sorting
     * applied.
     */
    @Override public List<History> getHistories() {
        List<History> histories = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<me.velterio.xxx.domain.models.realm.history.History> result = realm
                .where(me.velterio.xxx.domain.models.realm.history.History.class)
                .findAll();
        for (me.velterio.xxx.domain.models.realm.history.History historyR : result) {
            History history = new History();
            history.setId(historyR.getId());
            history.setDate(historyR.getDate());
            history.setMessage(historyR.getMessage());
            history.setStatus(historyR.getStatus());
            history.setMemo(historyR.getMemo());
            List<Fee> fees = new ArrayList<>();
            // Fees are copied one by one into plain Fee objects so the returned list does not
            // depend on the Realm.
            for (me.velterio.xxx.domain.models.realm.history.Fee feeR : historyR.getFees()) {
                Fee fee = new Fee();
                fee.setId(feeR.getId());
                fee.setName(feeR.getName());
                fee.setPrice(feeR.getPrice());
                fees.add(fee);
            }
            history.setFees(fees);
            // Each stored history must have a person in charge, since the getters are called on it
            // without a null check. updateHistory always sets one.
            PersonInCharge personInCharge = new PersonInCharge();
            personInCharge.setId(historyR.getPersonInCharge().getId());
            personInCharge.setName(historyR.getPersonInCharge().getName());
            personInCharge.setPhoto(historyR.getPersonInCharge().getPhoto());
            personInCharge.setPosition(historyR.getPersonInCharge().getPosition());
            history.setPersonInCharge(personInCharge);
            List<String> images = new ArrayList<>();
            // Images are stored as RealmString wrappers, because the list holds Realm objects, and
            // are unwrapped back to plain strings here.
            for (RealmString image : historyR.getImages()) {
                images.add(image.getVal());
            }
            history.setImages(images);
            histories.add(history);
        }
        // Closed only after every history, fee and image has been copied.
        realm.close();
        return histories;
    }

    /**
     * Builds the display object for one history by id with the same field mapping as getHistories.
     * findFirst returns null when no row has this id, and the next lines read from it directly, so
     * callers must pass an id that is stored.
     */
    @Override public History getVisitHistoryById(int id) {
        Realm realm = Realm.getDefaultInstance();
        me.velterio.xxx.domain.models.realm.history.History historyR =
                realm
                        .where(me.velterio.xxx.domain.models.realm.history.History.class)
                        .equalTo("id", id)
                        .findFirst();
        History history = new History();
        history.setId(historyR.getId());
        history.setDate(historyR.getDate());
        history.setMemo(historyR.getMemo());
        history.setMessage(historyR.getMessage());
        history.setStatus(historyR.getStatus());
        List<Fee> fees = new ArrayList<>();
        for (me.velterio.xxx.domain.models.realm.history.Fee feeR : historyR.getFees()) {
            Fee fee = new Fee();
            fee.setId(feeR.getId());
            fee.setName(feeR.getName());
            fee.setPrice(feeR.getPrice());
            fees.add(fee);
        }
        history.setFees(fees);
        PersonInCharge personInCharge = new PersonInCharge();
        personInCharge.setId(historyR.getPersonInCharge().getId());
        personInCharge.setName(historyR.getPersonInCharge().getName());
        personInCharge.setPhoto(historyR.getPersonInCharge().getPhoto());
        personInCharge.setPosition(historyR.getPersonInCharge().getPosition());
        history.setPersonInCharge(personInCharge);
        List<String> images = new ArrayList<>();
        for (RealmString image : historyR.getImages()) {
            images.add(image.getVal());
        }
        history.setImages(images);
        // The Realm is closed after all nested lists are copied, since the managed historyR is
        // unreadable afterwards.
        realm.close();
        return history;
    }

    /**
     * Mirrors the visit-history list from the API. It upserts each history together with its fees,
     * its person in charge and its images, then deletes every stored history whose id the response
     * lacks. Everything runs in one synchronous transaction.
     */
    @Override public void updateHistory(final VisitHistoryResponse response) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                RealmList<me.velterio.xxx.domain.models.realm.history.History> histories =
                        new RealmList<>();
                for (VisitHistoryResponse.VisitHistory historyFromApi : response.getHistories()) {
                    me.velterio.xxx.domain.models.realm.history.History historyFromDatabase =
                            realm.where(me.velterio.xxx.domain.models.realm.history.History.class)
                                    .equalTo("id", historyFromApi.getId())
                                    .findFirst();
                    // A missing history is created unmanaged with only its id. It is inserted into
                    // the Realm by copyToRealmOrUpdate after the loop.
                    if (historyFromDatabase == null) {
                        historyFromDatabase =
                                new me.velterio.xxx.domain.models.realm.history.History();
                        historyFromDatabase.setId(historyFromApi.getId());
                    }
                    historyFromDatabase.setDate(historyFromApi.getDate());
                    historyFromDatabase.setMemo(historyFromApi.getMemo());
                    historyFromDatabase.setMessage(historyFromApi.getMessage());
                    historyFromDatabase.setStatus(historyFromApi.getStatus());
                    // The fee list is rebuilt from the response each time, so fees dropped by the
                    // API are unlinked from this history.
                    RealmList<me.velterio.xxx.domain.models.realm.history.Fee> realmFees =
                            new RealmList<>();
                    // Fees are looked up by their own id, so a fee id shared by several histories
                    // maps to one stored Fee row that they all link to.
                    for (me.velterio.xxx.domain.models.Response.Fee apiFee : historyFromApi.getFees()) {
                        me.velterio.xxx.domain.models.realm.history.Fee dbFee =
                                realm.where(me.velterio.xxx.domain.models.realm.history.Fee.class)
                                        .equalTo("id", apiFee.getId())
                                        .findFirst();
                        if (dbFee == null) {
                            dbFee = new me.velterio.xxx.domain.models.realm.history.Fee();
                            dbFee.setId(apiFee.getId());
                        }
                        dbFee.setName(apiFee.getName());
                        dbFee.setPrice(apiFee.getPrice());
                        // A RealmList assigned to a managed object must hold managed objects. So
                        // an existing fee is added as it is, and a new one is first inserted with
                        // copyToRealm. The lookup just found no fee with this id, so the insert
                        // does not clash with an existing key.
                        if (dbFee.isManaged()) {
                            realmFees.add(dbFee);
                        } else {
                            realmFees.add(realm.copyToRealm(dbFee));
                        }
                    }
                    historyFromDatabase.setFees(realmFees);
                    // Like fees, the person in charge is reused by id. An existing row is updated
                    // in place, and a new one is built unmanaged and linked to the history.
                    me.velterio.xxx.domain.models.realm.history.PersonInCharge dbPersonInCharge =
                            realm.where(me.velterio.xxx.domain.models.realm.history.PersonInCharge.class)
                                    .equalTo("id", historyFromApi.getPersonInCharge().getId())
                                    .findFirst();
                    if (dbPersonInCharge == null) {
                        dbPersonInCharge =
                                new me.velterio.xxx.domain.models.realm.history.PersonInCharge();
                        dbPersonInCharge.setId(historyFromApi.getPersonInCharge().getId());
                    }
                    dbPersonInCharge.setName(historyFromApi.getPersonInCharge().getName());
                    dbPersonInCharge.setPhoto(historyFromApi.getPersonInCharge().getPhoto());
                    dbPersonInCharge.setPosition(historyFromApi.getPersonInCharge().getPosition());
                    historyFromDatabase.setPersonInCharge(dbPersonInCharge);
                    // Fresh RealmString rows are created and copied in for every image on every
                    // sync. The new list replaces the history's previous image links.
                    RealmList<RealmString> realmImages = new RealmList<>();
                    for (String image : historyFromApi.getImages()) {
                        RealmString realmImage = new RealmString();
                        realmImage.setVal(image);
                        realmImages.add(realm.copyToRealm(realmImage));
                    }
                    historyFromDatabase.setImages(realmImages);
                    histories.add(historyFromDatabase);
                }
                // Inserts the new histories and updates the existing ones by primary key.
                realm.copyToRealmOrUpdate(histories);

                RealmResults<me.velterio.xxx.domain.models.realm.history.History> dbHistories =
                        realm.where(me.velterio.xxx.domain.models.realm.history.History.class)
                                .findAll();
                for (me.velterio.xxx.domain.models.realm.history.History dbHistory : dbHistories) {
                    boolean inResponse = false;
                    for (VisitHistoryResponse.VisitHistory apiHistory : response.getHistories()) {
                        // Ids are compared with ==, matching how this loop and updateTopics
                        // compare their ids.
                        if (dbHistory.getId() == apiHistory.getId()) {
                            inResponse = true;
                            break;
                        }
                    }
                    if (!inResponse) dbHistory.deleteFromRealm();
                }
            }
        });
        realm.close();
    }

    /**
     * Returns all stored stamp cards as display objects. Each carries a copy of its stamp
     * definition, its goals with their goal count and prize, and its marks.
     */
    @Override public List<StampCard> getStampCards() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<me.velterio.xxx.domain.models.realm.stamp.StampCard> result =
                realm
                        .where(me.velterio.xxx.domain.models.realm.stamp.StampCard.class)
                        .findAll();

        List<StampCard> stampCards = new ArrayList<>();
        for (me.velterio.xxx.domain.models.realm.stamp.StampCard stampCardR : result) {
            StampCard stampCard = new StampCard();
            stampCard.setId(stampCardR.getId());
            stampCard.setStatus(stampCardR.getStatus());
            stampCard.setCreated(stampCardR.getCreated());
            stampCard.setCardCount(stampCardR.getCardCount());
            stampCard.setExpired(stampCardR.getExpired());
            stampCard.setPrizeExpired(stampCardR.getPrizeExpired());
            stampCard.setUsed(stampCardR.getUsed());

            // Every stored card must link to a stamp, since getStamp() is dereferenced here
            // without a check. updateStampCards always sets one.
            Stamp stamp = new Stamp();
            stamp.setId(stampCardR.getStamp().getId());
            stamp.setColumnCount(stampCardR.getStamp().getColumnCount());
            stamp.setCompleteCount(stampCardR.getStamp().getCompleteCount());
            stamp.setCompletePrize(stampCardR.getStamp().getCompletePrize());
            stamp.setLifeTime(stampCardR.getStamp().getLifeTime());
            stamp.setLifetimeNoticeFlag(stampCardR.getStamp().isLifetimeNoticeFlag());
            stamp.setLifetimeUnit(stampCardR.getStamp().getLifetimeUnit());
            stamp.setName(stampCardR.getStamp().getName());
            stamp.setPrizeExpire(stampCardR.getStamp().getPrizeExpire());
            stamp.setPrizeExpireNoticeFlag(stampCardR.getStamp().isPrizeExpireNoticeFlag());
            stamp.setPrizeExpireUnit(stampCardR.getStamp().getPrizeExpireUnit());
            stamp.setShowDateFlag(stampCardR.getStamp().isShowDateFlag());
            stamp.setCreated(stampCardR.getStamp().getCreated());
            stamp.setStampImage(stampCardR.getStamp().getStampImage());
            stamp.setTerm(stampCardR.getStamp().getTerm());
            stamp.setWhenToGetDescription(stampCardR.getStamp().getWhenToGetDescription());
            stampCard.setStamp(stamp);

            // Goals keep only the used, status and prize-expiry fields plus the nested goal count
            // and prize.
            List<StampCardGoal> stampCardGoals = new ArrayList<>();
            for (me.velterio.xxx.domain.models.realm.stamp.StampCardGoal stampCardGoalR : stampCardR.getStampCardGoals()) {
                StampCardGoal stampCardGoal = new StampCardGoal();
                stampCardGoal.setUsed(stampCardGoalR.getUsed());
                stampCardGoal.setStatus(stampCardGoalR.getStatus());
                stampCardGoal.setGoalPrizeExpired(stampCardGoalR.getGoalPrizeExpired());

                StampGoal stampGoal = new StampGoal();
                stampGoal.setGoalCount(stampCardGoalR.getStampGoal().getGoalCount());
                stampGoal.setGoalPrize(stampCardGoalR.getStampGoal().getGoalPrize());
                stampCardGoal.setStampGoal(stampGoal);

                stampCardGoals.add(stampCardGoal);
            }
            stampCard.setStampCardGoals(stampCardGoals);

            // Of each mark, only its creation value is copied.
            List<StampMark> stampMarks = new ArrayList<>();
            for (me.velterio.xxx.domain.models.realm.stamp.StampMark stampMarkR : stampCardR.getStampMarks()) {
                StampMark stampMark = new StampMark();
                stampMark.setCreated(stampMarkR.getCreated());
                stampMarks.add(stampMark);
            }
            stampCard.setStampMarks(stampMarks);

            stampCards.add(stampCard);
        }
        realm.close();
        return stampCards;
    }

    /**
     * Mirrors the stamp cards from the API in one synchronous transaction. Cards and their shared
     * stamp definitions are upserted by id, goal and mark lists are rebuilt from scratch, and
     * cards missing from the response are deleted afterwards.
     */
    @Override public void updateStampCards(final StampResponse response) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                RealmList<me.velterio.xxx.domain.models.realm.stamp.StampCard> stampCards =
                        new RealmList<>();
                for (me.velterio.xxx.domain.models.Response.stamp.StampCard apiStampCard : response.getStampCards()) {
                    me.velterio.xxx.domain.models.realm.stamp.StampCard dbStampCard = realm.where(
                            me.velterio.xxx.domain.models.realm.stamp.StampCard.class)
                            .equalTo("id", apiStampCard.getId())
                            .findFirst();
                    // A new card gets only its id here. It is inserted further down by copyToRealm
                    // once all its links are set.
                    if (dbStampCard == null) {
                        dbStampCard = new me.velterio.xxx.domain.models.realm.stamp.StampCard();
                        dbStampCard.setId(apiStampCard.getId());
                    }
                    dbStampCard.setCreated(apiStampCard.getCreated());
                    dbStampCard.setStatus(apiStampCard.getStatus());
                    dbStampCard.setCardCount(apiStampCard.getCardCount());
                    dbStampCard.setExpired(apiStampCard.getExpired());
                    dbStampCard.setPrizeExpired(apiStampCard.getPrizeExpired());
                    dbStampCard.setUsed(apiStampCard.getUsed());

                    // The stamp definition is looked up by its own id, so cards that share a stamp
                    // id link to one stored Stamp row.
                    me.velterio.xxx.domain.models.realm.stamp.Stamp dbStamp =
                            realm.where(me.velterio.xxx.domain.models.realm.stamp.Stamp.class)
                                    .equalTo("id", apiStampCard.getStamp().getId())
                                    .findFirst();

                    if (dbStamp == null) {
                        dbStamp = new me.velterio.xxx.domain.models.realm.stamp.Stamp();
                        dbStamp.setId(apiStampCard.getStamp().getId());
                    }
                    dbStamp.setColumnCount(apiStampCard.getStamp().getColumnCount());
                    dbStamp.setCompleteCount(apiStampCard.getStamp().getCompleteCount());
                    dbStamp.setCompletePrize(apiStampCard.getStamp().getCompletePrize());
                    dbStamp.setCreated(apiStampCard.getStamp().getCreated());
                    dbStamp.setLifeTime(apiStampCard.getStamp().getLifeTime());
                    dbStamp.setLifetimeNoticeFlag(
                            apiStampCard.getStamp().isLifetimeNoticeFlag());
                    dbStamp.setLifetimeUnit(apiStampCard.getStamp().getLifetimeUnit());
                    dbStamp.setName(apiStampCard.getStamp().getName());
                    dbStamp.setPrizeExpire(apiStampCard.getStamp().getPrizeExpire());
                    dbStamp.setPrizeExpireNoticeFlag(
                            apiStampCard.getStamp().isPrizeExpireNoticeFlag());
                    dbStamp.setPrizeExpireUnit(apiStampCard.getStamp().getPrizeExpireUnit());
                    dbStamp.setShowDateFlag(apiStampCard.getStamp().isShowDateFlag());
                    dbStamp.setStampImage(apiStampCard.getStamp().getStampImage());
                    dbStamp.setTerm(apiStampCard.getStamp().getTerm());
                    dbStamp.setWhenToGetDescription(
                            apiStampCard.getStamp().getWhenToGetDescription());

                    // A managed card must link to a managed stamp. So a new stamp is inserted with
                    // copyToRealm before it is assigned.
                    if (dbStamp.isManaged()) {
                        dbStampCard.setStamp(dbStamp);
                    } else {
                        dbStampCard.setStamp(realm.copyToRealm(dbStamp));
                    }

                    // Goals are always built new from the response, so the card's goal list
                    // matches the latest response exactly.
                    RealmList<me.velterio.xxx.domain.models.realm.stamp.StampCardGoal> stampCardGoals =
                            new RealmList<>();
                    // A null goal list from the API leaves the card with an empty goal list
                    // instead of throwing.
                    if (apiStampCard.getStampCardGoals() != null) {
                        for (me.velterio.xxx.domain.models.Response.stamp.StampCardGoal apiStampCardGoal : apiStampCard.getStampCardGoals()) {
                            me.velterio.xxx.domain.models.realm.stamp.StampCardGoal dbStampCardGoal =
                                    new me.velterio.xxx.domain.models.realm.stamp.StampCardGoal();
                            dbStampCardGoal.setUsed(apiStampCardGoal.getUsed());
                            dbStampCardGoal.setStatus(apiStampCardGoal.getStatus());
                            dbStampCardGoal.setGoalPrizeExpired(
                                    apiStampCardGoal.getGoalPrizeExpired());

                            me.velterio.xxx.domain.models.realm.stamp.StampGoal dbStampGoal =
                                    new me.velterio.xxx.domain.models.realm.stamp.StampGoal();
                            dbStampGoal.setGoalCount(apiStampCardGoal.getStampGoal().getGoalCount());
                            dbStampGoal.setGoalPrize(apiStampCardGoal.getStampGoal().getGoalPrize());

                            dbStampCardGoal.setStampGoal(dbStampGoal);
                            stampCardGoals.add(dbStampCardGoal);
                        }
                    }
                    dbStampCard.setStampCardGoals(stampCardGoals);
                    // Marks are rebuilt the same way, and a null mark list likewise yields an
                    // empty list.
                    RealmList<me.velterio.xxx.domain.models.realm.stamp.StampMark> dbStampMarks =
                            new RealmList<>();
                    if (apiStampCard.getStampMarks() != null) {
                        for (me.velterio.xxx.domain.models.Response.stamp.StampMark apiStampMark : apiStampCard.getStampMarks()) {
                            me.velterio.xxx.domain.models.realm.stamp.StampMark dbStampMark =
                                    new me.velterio.xxx.domain.models.realm.stamp.StampMark();
                            dbStampMark.setCreated(apiStampMark.getCreated());
                            if (dbStampMark.isManaged()) {
                                dbStampMarks.add(dbStampMark);
                            } else {
                                dbStampMarks.add(realm.copyToRealm(dbStampMark));
                            }
                        }
                    }
                    dbStampCard.setStampMarks(dbStampMarks);

                    // A new card is inserted here with copyToRealm, together with its unmanaged
                    // goals, so every entry in stampCards is managed before the bulk write.
                    if (dbStampCard.isManaged()) {
                        stampCards.add(dbStampCard);
                    } else {
                        stampCards.add(realm.copyToRealm(dbStampCard));
                    }
                }
                // Every element is already managed by this point, so this call writes the stored
                // state again by primary key.
                realm.copyToRealmOrUpdate(stampCards);

                RealmResults<me.velterio.xxx.domain.models.realm.stamp.StampCard> dbStampCards =
                        realm.where(me.velterio.xxx.domain.models.realm.stamp.StampCard.class)
                                .findAll();
                for (me.velterio.xxx.domain.models.realm.stamp.StampCard dbStampCard : dbStampCards) {
                    boolean inResponse = false;
                    for (me.velterio.xxx.domain.models.Response.stamp.StampCard apiStampCard : response.getStampCards()) {
                        // Card ids are compared with equals, so a stored card survives only when
                        // some response card has an equal id.
                        if (apiStampCard.getId().equals(dbStampCard.getId())) {
                            inResponse = true;
                            break;
                        }
                    }
                    // Deletes only the card row. Stamp rows it linked to are left in place.
                    if (!inResponse) dbStampCard.deleteFromRealm();
                }
            }
        });
        realm.close();
    }

    /**
     * Copies one stored member into a display Member. findFirst returns null when no row has this
     * id and the fields are read from it without a check, so a member with this id must already be
     * stored, for example by updateMember.
     */
    @Override public Member getMember(int id) {
        Realm realm = Realm.getDefaultInstance();
        me.velterio.xxx.domain.models.realm.Member result =
                realm
                        .where(me.velterio.xxx.domain.models.realm.Member.class)
                        .equalTo("id", id)
                        .findFirst();
        Member member = new Member();
        member.setId(result.getId());
        member.setBirthdateTimestamp(result.getBirthdateTimestamp());
        member.setBirthday(result.getBirthday());
        member.setEmail(result.getEmail());
        member.setFirstName(result.getFirstName());
        member.setLastName(result.getLastName());
        member.setFirstNameKana(result.getFirstNameKana());
        member.setLastNameKana(result.getLastNameKana());
        member.setName(result.getName());
        member.setNameKana(result.getNameKana());
        member.setStatus(result.getStatus());
        member.setTel(result.getTel());
        member.setGender(result.getGender());
        // The Realm is closed after all fields are copied into the unmanaged Member.
        realm.close();
        return member;
    }

    /**
     * Upserts one member from an API response: the row with the same id is updated, or a new one
     * is created, and every profile field is overwritten with the API value.
     */
    @Override public void updateMember(
            final me.velterio.xxx.domain.models.Response.Member memberFromApi) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                me.velterio.xxx.domain.models.realm.Member memberFromDatabase =
                        realm.where(me.velterio.xxx.domain.models.realm.Member.class)
                                .equalTo("id", memberFromApi.getId())
                                .findFirst();
                // A new unmanaged row gets its id before copyToRealmOrUpdate writes it.
                if (memberFromDatabase == null) {
                    memberFromDatabase = new me.velterio.xxx.domain.models.realm.Member();
                    memberFromDatabase.setId(memberFromApi.getId());
                }
                // Rows written from the API are always stamped with the app id BuildConfig.APP_ID.
                memberFromDatabase.setAppId(Integer.parseInt(BuildConfig.APP_ID));
                memberFromDatabase.setTel(memberFromApi.getTel());
                memberFromDatabase.setStatus(memberFromApi.getStatus());
                memberFromDatabase.setBirthdateTimestamp(
                        memberFromApi.getBirthdateTimestamp());
                memberFromDatabase.setBirthday(memberFromApi.getBirthday());
                memberFromDatabase.setName(memberFromApi.getName());
                memberFromDatabase.setNameKana(memberFromApi.getNameKana());
                memberFromDatabase.setFirstName(memberFromApi.getFirstName());
                memberFromDatabase.setFirstNameKana(memberFromApi.getFirstNameKana());
                memberFromDatabase.setLastName(memberFromApi.getLastName());
                memberFromDatabase.setLastNameKana(memberFromApi.getLastNameKana());
                memberFromDatabase.setEmail(memberFromApi.getEmail());
                memberFromDatabase.setGender(memberFromApi.getGender());
                // Writes a new row by primary key. For a row that was already managed, the setters
                // above have already changed it, and this call writes the same values again.
                realm.copyToRealmOrUpdate(memberFromDatabase);
            }
        });
        realm.close();
    }

    /**
     * Writes a display Member back to the store with the same upsert-by-id pattern as the API
     * overload, but without setting the app id.
     */
    @Override public void updateMember(final Member member) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                me.velterio.xxx.domain.models.realm.Member memberFromDatabase =
                        realm.where(me.velterio.xxx.domain.models.realm.Member.class)
                                .equalTo("id", member.getId())
                                .findFirst();
                // A row created here keeps whatever default its app id field has, because only the
                // API overload sets that field.
                if (memberFromDatabase == null) {
                    memberFromDatabase = new me.velterio.xxx.domain.models.realm.Member();
                    memberFromDatabase.setId(member.getId());
                }
                memberFromDatabase.setTel(member.getTel());
                memberFromDatabase.setStatus(member.getStatus());
                memberFromDatabase.setBirthdateTimestamp(member.getBirthdateTimestamp());
                memberFromDatabase.setBirthday(member.getBirthday());
                memberFromDatabase.setName(member.getName());
                memberFromDatabase.setNameKana(member.getNameKana());
                memberFromDatabase.setFirstName(member.getFirstName());
                memberFromDatabase.setFirstNameKana(member.getFirstNameKana());
                memberFromDatabase.setLastName(member.getLastName());
                memberFromDatabase.setLastNameKana(member.getLastNameKana());
                memberFromDatabase.setEmail(member.getEmail());
                memberFromDatabase.setGender(member.getGender());
                // Every copied field replaces the stored value, including nulls from the display
                // object.
                realm.copyToRealmOrUpdate(memberFromDatabase);
            }
        });
        realm.close();
    }
}
