/*
 * Robolectric tests of ChatDatabase's groups, group members, contacts and combined
 * contact-or-group rows. Each test writes through insert and update calls and then reads one
 * column or a row count back. A change in how a column is mirrored or filtered therefore shows up
 * as a wrong string or count.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;

import actions.ChatActions;
import com.google.protobuf.LazyStringArrayList;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class GroupsAndContactsTest extends ChatDbTestBase {
    /**
     * Builds a contact row with only a number and a name, not marked as an app contact
     * (isAppContact 0).
     */
    private static ContentValues contact(String number, String name) {
        ContentValues values = new ContentValues();
        values.put("contact_number", number);
        values.put("contact_name", name);
        values.put("isAppContact", 0);
        return values;
    }

    @Test
    public void groupWithMembersIsListedUpdatedAndDeleted() {
        // Registered before insertGroup, so the group-added broadcast is captured. Exactly one
        // arrives even though two members are added afterwards.
        List<Intent> added = listen(ChatActions.ACTION_GROUP_ADDED);
        ChatDatabase.insertGroup("g1", "Team", "about", "+100", "pic", 1, 5);
        ChatDatabase.insertGroupContact("g1", "+200", "member");
        ChatDatabase.insertGroupContact("g1", "+300", "admin");
        assertEquals(1, delivered(added).size());
        // Only the two members added by insertGroupContact are listed; the creator +100 was never
        // added as a member here.
        assertEquals(2, count(ChatDatabase.queryGroupContacts("cgroup_id", "g1")));
        assertEquals("admin", first(ChatDatabase.queryGroupContact("g1", "+300"), "grouprole"));

        ChatDatabase.updateGroup("g1", "group_name", "Crew");
        // updateGroupField writes an int; the contact-or-group row's type reads back as the string
        // "2".
        ChatDatabase.updateGroupField("g1", "group_type", 2);
        assertEquals("Crew", first(ChatDatabase.queryGroupByColumn("group_id", "g1"), "group_name"));
        // the contact-or-group row mirrors the group's name and type
        assertEquals("Crew", first(ChatDatabase.queryGroupsByDesc("about"), "contactorgroup_name"));
        assertEquals("2", first(ChatDatabase.queryGroupsByDesc("about"), "contactorgroup_group_type"));

        // Deleting the group removes both its group row and its contact-or-group row.
        ChatDatabase.deleteGroup("g1");
        assertEquals(0, count(ChatDatabase.queryGroupByColumn("group_id", "g1")));
        assertEquals(0, count(ChatDatabase.queryGroupsByDesc("about")));
    }

    @Test
    public void onlyOldTemporaryGroupsAreDeleted() {
        ChatDatabase.insertGroup("old", "Old", "d1", "+900", "", 2, 100);
        ChatDatabase.insertGroup("new", "New", "d2", "+900", "", 2, 900);
        ChatDatabase.insertGroup("kept", "Kept", "d3", "+900", "", 1, 100);
        // With cutoff 500 only old is removed. new (type 2) was created at 900, after the cutoff,
        // and kept at 100 has type 1, which the delete leaves alone.
        ChatDatabase.deleteGroupsCreatedBefore(500);
        assertEquals(0, count(ChatDatabase.queryGroupByColumn("group_id", "old")));
        assertEquals(1, count(ChatDatabase.queryGroupByColumn("group_id", "new")));
        assertEquals(1, count(ChatDatabase.queryGroupByColumn("group_id", "kept")));
    }

    @Test
    public void contactsAreSearchedMarkedAndNamed() {
        ChatDatabase.insertContacts(Arrays.asList(contact("+111", "Ann Lee"), contact("+222", "Bob Ray"), contact("+333", "Annie")));
        // Flags +111 and +333 as app contacts. The one-argument search matches only app contacts,
        // so "Ann" finds Ann Lee and Annie (2) and "Bob" finds nothing.
        ChatDatabase.markAppContacts(new LazyStringArrayList(Arrays.asList("+111", "+333")));
        assertEquals(2, count(ChatDatabase.searchContacts("Ann")));
        assertEquals(0, count(ChatDatabase.searchContacts("Bob")));
        // Passing false drops the app-contact filter, so Bob Ray is found.
        assertEquals(1, count(ChatDatabase.searchContacts("Bob", false)));
        // With contact_number as the extra argument, the first row is Ann Lee (+111) and not Annie
        // (+333).
        assertEquals("Ann Lee", first(ChatDatabase.searchContacts("Ann", "contact_number"), "contact_name"));
        assertEquals("Bob Ray", ChatDatabase.getContactName("+222"));
        // An unknown number falls back to the number itself, while getContactNameOrUnknown returns
        // "Unknown" instead.
        assertEquals("+999", ChatDatabase.getContactName("+999"));
        assertEquals("Unknown", ChatDatabase.getContactNameOrUnknown("+999"));

        ContentValues favorite = contact("+444", "Zed");
        favorite.put("contact_isfavorite", 1);
        ChatDatabase.insertContact(favorite);
        // Only favorites are searched: Zed matches "Ze", and Ann, who is not a favorite, matches
        // nothing.
        assertEquals("Zed", first(ChatDatabase.queryFavoriteContacts("Ze", "contact_number"), "contact_name"));
        assertEquals(0, count(ChatDatabase.queryFavoriteContacts("Ann", "contact_number")));
    }

    @Test
    public void favoriteFlagIsSetOnTheContactOrGroupRow() {
        // The contact-or-group row's desc is the number +111, so updateFavoriteFlag finds it by
        // that column and the flag reads back as "1".
        ChatDatabase.insertContactGroup("c1", "Ann", "+111", "", "Contact");
        ChatDatabase.updateFavoriteFlag("contactorgroup_desc", "+111", 1);
        assertEquals("1", first(ChatDatabase.queryGroupsByDesc("+111"), "contactorgroup_isfavorite"));
    }
}
