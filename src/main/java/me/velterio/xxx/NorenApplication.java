/*
 * Sets up process-wide state at startup. Multidex support is installed as soon as the base context
 * is attached. Then Realm is initialised and given a default configuration. That configuration
 * fixes the schema at version 1 and carries a migration that, when an existing database at version
 * 0 is opened, creates every model class in one pass: news, notifications, popups, the member
 * record, a history of visits with fees, images and a person in charge, and stamp cards with their
 * stamps, marks and goals.
 */
package me.velterio.xxx;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class NorenApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, right after the base context is attached and before onCreate, so classes
        // outside the primary dex file can be loaded by everything that runs afterwards, including
        // the Realm setup below.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm has to be initialised with a context before a RealmConfiguration.Builder is
        // created, because the builder throws if Realm.init has not run yet.
        Realm.init(getApplicationContext());
        // Schema version 1 works together with the migration. Realm calls migrate only when it
        // opens an existing file whose stored version is lower, so a file at 0 is upgraded to 1. A
        // new file is built straight from the model classes, and migrate is skipped.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new RealmMigration() {
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        RealmSchema schema = realm.getSchema();
                        // Only the step from version 0 is handled. For any other oldVersion the
                        // method returns and leaves the schema as it is.
                        if (oldVersion == 0) {
                            // Each create call adds one class with the listed fields. The names
                            // and types must match the model classes exactly, because Realm checks
                            // the migrated schema against them when the file opens and refuses to
                            // open it on a mismatch.
                            schema
                                    .create("News")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("appId", int.class)
                                    .addField("date", String.class)
                                    .addField("title", String.class)
                                    .addField("description", String.class)
                                    .addField("status", int.class)
                                    .addField("image", String.class)
                                    .addField("click", String.class)
                            ;
                            // Same fields as News except status.
                            schema
                                    .create("Notification")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("appId", int.class)
                                    .addField("date", String.class)
                                    .addField("title", String.class)
                                    .addField("description", String.class)
                                    .addField("image", String.class)
                                    .addField("click", String.class)
                            ;
                            // Same fields as Notification, plus the boolean read.
                            schema
                                    .create("Popup")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("appId", int.class)
                                    .addField("date", String.class)
                                    .addField("title", String.class)
                                    .addField("description", String.class)
                                    .addField("image", String.class)
                                    .addField("click", String.class)
                                    .addField("read", boolean.class)
                            ;
                            // A member keyed by id. The birth date is held twice, as birthday and
                            // birthdateTimestamp, both strings, and gender is the only int besides
                            // the keys.
                            schema
                                    .create("Member")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("appId", int.class)
                                    .addField("name", String.class)
                                    .addField("nameKana", String.class)
                                    .addField("birthday", String.class)
                                    .addField("tel", String.class)
                                    .addField("email", String.class)
                                    .addField("gender", int.class)
                                    .addField("birthdateTimestamp", String.class)
                                    .addField("firstName", String.class)
                                    .addField("firstNameKana", String.class)
                                    .addField("lastName", String.class)
                                    .addField("lastNameKana", String.class)
                                    .addField("status", String.class)
                            ;
                            // Fee, RealmString and PersonInCharge must exist before History,
                            // because History's list and object fields take their schemas from
                            // schema.get, which finds only classes already created.
                            schema
                                    .create("Fee")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("name", String.class)
                                    .addField("price", String.class)
                            ;
                            // A single val string with no primary key. History uses it as the
                            // element type of its images list.
                            schema
                                    .create("RealmString")
                                    .addField("val", String.class)
                            ;
                            schema
                                    .create("PersonInCharge")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("name", String.class)
                                    .addField("photo", String.class)
                                    .addField("position", String.class)
                            ;
                            // Links to many Fee rows, many RealmString rows and at most one
                            // PersonInCharge. Its date is a long, while the other classes store
                            // dates as strings.
                            schema
                                    .create("History")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("date", long.class)
                                    .addField("memo", String.class)
                                    .addField("message", String.class)
                                    .addField("status", String.class)
                                    .addRealmListField("fees", schema.get("Fee"))
                                    .addRealmListField("images", schema.get("RealmString"))
                                    .addRealmObjectField("personInCharge", schema.get("PersonInCharge"))
                            ;
                            // Stamp holds the card settings: the count and prize for completion,
                            // the column count, and a lifetime and a prize expiry, each given as
                            // an amount, a unit string and a notice flag.
                            schema
                                    .create("Stamp")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("name", String.class)
                                    .addField("completeCount", int.class)
                                    .addField("completePrize", String.class)
                                    .addField("whenToGetDescription", String.class)
                                    .addField("term", String.class)
                                    .addField("columnCount", int.class)
                                    .addField("stampImage", String.class)
                                    .addField("showDateFlag", boolean.class)
                                    .addField("lifeTime", int.class)
                                    .addField("lifetimeUnit", String.class)
                                    .addField("lifetimeNoticeFlag", boolean.class)
                                    .addField("prizeExpire", int.class)
                                    .addField("prizeExpireUnit", String.class)
                                    .addField("prizeExpireNoticeFlag", boolean.class)
                                    .addField("created", String.class)
                            ;
                            // StampMark, StampGoal and StampCardGoal have no primary key and are
                            // reached only through the links below. StampGoal must come before
                            // StampCardGoal, which links to it.
                            schema
                                    .create("StampMark")
                                    .addField("created", String.class)
                            ;
                            schema
                                    .create("StampGoal")
                                    .addField("goalCount", int.class)
                                    .addField("goalPrize", String.class)
                            ;
                            schema
                                    .create("StampCardGoal")
                                    .addField("status", String.class)
                                    .addField("used", String.class)
                                    .addField("goalPrizeExpired", String.class)
                                    .addRealmObjectField("stampGoal", schema.get("StampGoal"))

                            ;
                            // The only class here keyed by a String id. It is created last because
                            // it links to Stamp, StampMark and StampCardGoal, all defined above.
                            schema
                                    .create("StampCard")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("status", String.class)
                                    .addField("used", String.class)
                                    .addRealmObjectField("stamp", schema.get("Stamp"))
                                    .addRealmListField("stampMarks", schema.get("StampMark"))
                                    .addField("created", String.class)
                                    .addField("expired", String.class)
                                    .addField("cardCount", int.class)
                                    .addField("prizeExpired", String.class)
                                    .addRealmListField("stampCardGoals", schema.get("StampCardGoal"))
                            ;
                        }
                    }
                })
                .build();
        // Makes this configuration the one Realm.getDefaultInstance() uses, so each default open
        // in the process gets schema version 1 and the migration.
        Realm.setDefaultConfiguration(config);
    }
}
