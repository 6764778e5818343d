/*
 * Static entry points for local storage, each forwarding one call to a LocalRepositoryImpl and
 * returning its result unchanged. The two memo methods go through getInstance(), while every other
 * method builds a new LocalRepositoryImpl for that single call. Those calls therefore share no
 * repository object with each other or with the memo calls.
 */
package me.velterio.xxx.domain.usecase;

import io.realm.Realm;

import java.util.List;

import me.velterio.xxx.api.repository.LocalRepositoryImpl;
import me.velterio.xxx.domain.models.Response.TopicResponse;
import me.velterio.xxx.domain.models.Response.VisitHistoryResponse;
import me.velterio.xxx.domain.models.Response.stamp.StampResponse;
import me.velterio.xxx.domain.models.display.History;
import me.velterio.xxx.domain.models.display.Member;
import me.velterio.xxx.domain.models.display.Topic;
import me.velterio.xxx.domain.models.display.stamp.StampCard;
import me.velterio.xxx.domain.models.realm.history.HistoryMemo;

public class LocalUseCase {
    public static HistoryMemo getHistoryMemoById(int historyId) {
        return LocalRepositoryImpl.getInstance().getHistoryMemoById(historyId);
    }

    /**
     * Returns nothing; the Realm transaction callback is passed through as given.
     */
    public static void saveHistoryMemo(int historyId, String memo, Realm.Transaction.Callback callback) {
        LocalRepositoryImpl.getInstance().saveHistoryMemo(historyId, memo, callback);
    }

    public static List<Topic> getTopics() {
        return new LocalRepositoryImpl().getTopics();
    }

    public static void updateTopics(TopicResponse response) {
        new LocalRepositoryImpl().updateTopics(response);
    }

    public static List<History> getHistories(){
        return new LocalRepositoryImpl().getHistories();
    }

    public static History getVisitHistoryById(int id){
        return new LocalRepositoryImpl().getVisitHistoryById(id);
    }

    public static void updateHistory(VisitHistoryResponse response){
        new LocalRepositoryImpl().updateHistory(response);
    }

    /**
     * Named getStamps but forwards to getStampCards.
     */
    public static List<StampCard> getStamps(){
        return new LocalRepositoryImpl().getStampCards();
    }

    public static void updateStampCards(StampResponse response){
        new LocalRepositoryImpl().updateStampCards(response);
    }

    /**
     * The user id is an int, the same type the preferences keep for the user id.
     */
    public static Member getMember(int userId){
        return new LocalRepositoryImpl().getMember(userId);
    }

    /**
     * Overload for the API response Member, named in full because the imported Member is the
     * display model taken by the next overload.
     */
    public static void updateMember(me.velterio.xxx.domain.models.Response.Member response){
        new LocalRepositoryImpl().updateMember(response);
    }

    public static void updateMember(Member member){
        new LocalRepositoryImpl().updateMember(member);
    }
}
