/*
 * Exercises the local SQLite storage through the contact and department services and through the
 * contact table bean directly. The first test writes rows in batches and one at a time, reads them
 * back by id, by flag and by parent, and checks that saving an existing id replaces its row
 * instead of adding one. The second checks the SQL text a WhereCondition chain builds. It then
 * checks that upgrading from schema 70 to 71 turns a hand-made two-column CONTACT table into one
 * whose columns match the bean's properties and keeps the existing row.
 */
package com.cybezo.orm;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.ContactTableBean;
import com.cybezo.orm.egeiodao.Property;
import com.cybezo.orm.service.ContactService;
import com.cybezo.orm.service.DepartmentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local database under Robolectric's SQLite: rows written and read back through the real
 * CybezoDBHelper and services, and a table from an older version brought up to date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseTest {

    private static Contact contact(long id, String name, boolean favourite) {
        Contact contact = new Contact(id, name);
        contact.setLogin(name.toLowerCase() + "@example.com");
        contact.setName_first_letter(name.substring(0, 1));
        contact.set_frequently_used_user(favourite);
        return contact;
    }

    /**
     * Parent id 0 marks the root of the test tree: the department given 0 is the one getRoot must
     * return, and the others point at its id.
     */
    private static Department department(long id, String name, long parentId) {
        Department department = new Department();
        department.setId(id);
        department.setName(name);
        department.setParent_id(parentId);
        department.setPermissions(new ArrayList<String>(Arrays.asList("preview", "upload")));
        return department;
    }

    @Test
    public void insertQueryAndReplaceThroughTheServices() {
        Context context = RuntimeEnvironment.getApplication();

        ContactService contacts = ContactService.getInstance(context);
        ArrayList<Contact> list = new ArrayList<>();
        list.add(contact(1, "Alice", true));
        list.add(contact(2, "Bob", false));
        list.add(contact(3, "Carol", true));
        // Three rows go in one batch and a fourth through the single-row save, so the count of 4
        // below shows that both write paths store a row.
        assertTrue(contacts.saveAll(list));
        assertTrue(contacts.saveContact(contact(4, "Dave", false)));

        Contact bob = contacts.getById(2);
        assertNotNull(bob);
        assertEquals("Bob", bob.getName());
        assertEquals("bob@example.com", bob.getLogin());
        assertEquals(4, contacts.getAll().size());

        // getFlagged queries with a WhereCondition on the favourite column
        List<String> flagged = new ArrayList<>();
        for (Contact c : contacts.getFlagged()) {
            flagged.add(c.getName());
        }
        // The comparison is on an ordered list, so the flagged query must return ids 1 and 3 in
        // that order.
        assertEquals(Arrays.asList("Alice", "Carol"), flagged);

        // a row with the same id is replaced, not added
        assertTrue(contacts.saveContact(contact(2, "Robert", true)));
        // Saving id 2 again changed its name and its flag in place.
        assertEquals("Robert", contacts.getById(2).getName());
        assertEquals(4, contacts.getAll().size());
        // Id 2 is now flagged as well, so the flagged count rises from 2 to 3 while the total
        // stays 4.
        assertEquals(3, contacts.getFlagged().size());

        // resetFlags clears the favourite flag on every row, not only on the rows saved flagged.
        contacts.resetFlags();
        assertEquals(0, contacts.getFlagged().size());

        // Deleting ids 1 and 3 leaves ids 2 and 4. getById on a deleted id returns null rather
        // than throwing.
        assertTrue(contacts.deleteByIds(new Long[]{1L, 3L}));
        assertNull(contacts.getById(1));
        assertEquals(2, contacts.getAll().size());

        DepartmentService departments = DepartmentService.getInstance(context);
        List<Department> tree = new ArrayList<>();
        tree.add(department(10, "Head office", 0));
        tree.add(department(11, "Sales", 10));
        tree.add(department(12, "Support", 10));
        // Ids 11 and 12 have parent 10, and 10 has parent 0, so getChildren(10) must find exactly
        // two rows.
        assertTrue(departments.saveAll(tree));
        assertEquals("Head office", departments.getRoot().getName());
        assertEquals(2, departments.getChildren(10L).size());
        assertEquals(2, departments.getByIds(11L, 12L).size());
        Department sales = departments.getById(11L);
        assertEquals(10, sales.getParent_id());
        // The permission list comes back equal and in the same order as it was saved.
        assertEquals(Arrays.asList("preview", "upload"), sales.getPermissions());

        // Re-saving id 11 changes only its name. Asking for all three ids still finds exactly
        // three rows, so no duplicate was added.
        assertTrue(departments.saveDepartment(department(11, "Sales and marketing", 10)));
        assertEquals("Sales and marketing", departments.getById(11L).getName());
        assertEquals(3, departments.getByIds(10L, 11L, 12L).size());
    }

    @Test
    public void whereConditionClauseAndUpgradeOfAnOlderTable() {
        // As the expected text shows, equalTo and notEqualTo are joined with AND, and orCondition
        // puts the whole left side and the argument each in parentheses joined by OR. Text values
        // are single-quoted with an inner quote doubled ('it''s'), numbers stay unquoted, and
        // inValues joins with commas and no spaces.
        WhereCondition condition = new WhereCondition().equalTo("A", 1).notEqualTo("B", "it's")
                .orCondition(new WhereCondition().inValues("C", 1L, 2L));
        assertEquals("((A = 1) AND B <> 'it''s') OR (C IN (1,2))", condition.clause);

        // create(null) opens an in-memory database with no cursor factory, so the upgrade runs on
        // a table the test builds by hand and leaves no file behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            // The older table shape: only _id and NAME, with one row that has to survive the
            // upgrade.
            db.execSQL("CREATE TABLE CONTACT (_id BIGINT PRIMARY KEY, NAME TEXT)");
            db.execSQL("INSERT INTO CONTACT (_id, NAME) VALUES (?, ?)", new Object[]{7L, "Erin"});
            ContactTableBean bean = new ContactTableBean();
            // createTable runs on a database that already holds CONTACT. The 70 to 71 upgrade then
            // has to bring that table to the bean's full column list.
            bean.createTable(db);
            bean.onUpgrade(db, 70, 71);

            List<Property> properties = bean.getProperties();
            Cursor cursor = db.rawQuery("SELECT * FROM CONTACT", null);
            try {
                // Every property's column must sit at the position given by its ordinal, and there
                // must be no extra columns.
                assertEquals(properties.size(), cursor.getColumnCount());
                for (Property property : properties) {
                    assertEquals(property.columnName, cursor.getColumnName(property.ordinal));
                }
                assertTrue(cursor.moveToFirst());
                // fromCursor maps the current row, and id 7 comes back with its name, so existing
                // data is kept through the upgrade.
                Contact erin = ContactTableBean.fromCursor(cursor);
                assertEquals(7L, erin.getId());
                assertEquals("Erin", erin.getName());
            } finally {
                // The cursor and the database are closed in finally blocks, so a failed assertion
                // still releases them.
                cursor.close();
            }
        } finally {
            db.close();
        }
    }
}
