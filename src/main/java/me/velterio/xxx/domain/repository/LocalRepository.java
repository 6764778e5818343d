/*
 * Declares local storage: update methods store API responses, getters return display models, and
 * memos come back as a Realm object.
 */
package me.velterio.xxx.domain.repository;

import io.realm.Realm;

import java.util.List;

import me.velterio.xxx.domain.models.Response.TopicResponse;
import me.velterio.xxx.domain.models.Response.VisitHistoryResponse;
import me.velterio.xxx.domain.models.Response.stamp.StampResponse;
import me.velterio.xxx.domain.models.display.History;
import me.velterio.xxx.domain.models.display.Member;
import me.velterio.xxx.domain.models.display.Topic;
import me.velterio.xxx.domain.models.display.stamp.StampCard;
import me.velterio.xxx.domain.models.realm.history.HistoryMemo;

/**
 * Local storage contract. Ids here are int.
 */
public interface LocalRepository {
    HistoryMemo getHistoryMemoById(int id);
    /**
     * Takes a Realm transaction callback instead of returning a value, unlike the other writes.
     */
    void saveHistoryMemo(int id, String memo, Realm.Transaction.Callback callback);
    List<Topic> getTopics();
    void updateTopics(TopicResponse response);
    List<History> getHistories();
    History getVisitHistoryById(int id);
    void updateHistory(VisitHistoryResponse response);
    List<StampCard> getStampCards();
    void updateStampCards(StampResponse response);
    /**
     * Overload taking the response Member, written with its full package because the imported
     * Member is the display model used below.
     */
    void updateMember(me.velterio.xxx.domain.models.Response.Member response);
    void updateMember(Member member);
    Member getMember(int id);
}
