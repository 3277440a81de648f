/*
 * Exercises the static calls of TagFacade: listing tags with their weights, adding, renaming and
 * deleting tags, assigning instances to a tag by id or by name, tagging single instances, listing
 * an application's instances, turning core failures into RestException, and the two name
 * comparators. Each test reads back through TagFacade what it has just changed, so its assertions
 * depend on the order of its own calls. They also depend on the starting data the assertions
 * assume: the tags Production, Development and Berlin, in that order, and instance 4 with no tags.
 */
package com.ixleria.core.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.IntList;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.tags.WeightedTag;
import com.ixleria.cwf.model.Instance;
import com.ixleria.cwf.model.SelectedInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TagFacadeTest extends CoreStubTestSupport {

    /**
     * Reduces tags to their names in list order, so assertions on the result check order as well
     * as content; the wildcard lets it take WeightedTag lists as well as plain Tag lists.
     */
    private static List<String> names(List<? extends Tag> tags) {
        List<String> names = new ArrayList<String>();
        for (Tag tag : tags) {
            names.add(tag.getName());
        }
        return names;
    }

    @Test
    public void tagsAreListedAddedRenamedAndDeleted() throws Exception {
        List<WeightedTag> tags = TagFacade.getTags();
        assertEquals(Arrays.asList("Production", "Development", "Berlin"), names(tags));
        // Production, the first listed tag, is expected to carry weight 2.
        assertEquals(2, tags.get(0).getWeight());

        TagFacade.addTags(Arrays.asList(new Tag("Reporting")));
        // Renaming right after adding checks that the renamed tag keeps its place at the end of
        // the listing: Finance is expected fourth, after the three starting tags.
        TagFacade.renameTag("Reporting", "Finance");
        assertEquals(Arrays.asList("Production", "Development", "Berlin", "Finance"), names(TagFacade.getTags()));

        // A Tag that carries only a name is enough to delete it, and the listing must return to
        // the three starting tags.
        TagFacade.deleteTags(Arrays.asList(new Tag("Finance")));
        assertEquals(Arrays.asList("Production", "Development", "Berlin"), names(TagFacade.getTags()));
    }

    @Test
    public void aTagsInstancesAreSetByIdsOrNamesAndReadWithOrWithoutTheUnassigned() throws Exception {
        IntList ids = new IntList();
        ids.add(3);
        ids.add(4);
        TagFacade.setTagInstances("Development", ids);
        // The ids come back as a plain List of Integer, so they compare equal to Arrays.asList(3,
        // 4).
        assertEquals(Arrays.asList(3, 4), TagFacade.getAssignedInstanceIdsForTag("Development"));

        // Setting the tag's instances by name replaces the ids set before rather than adding to
        // them: afterwards only SQLPROD02 is assigned.
        TagFacade.setTagInstances("Development", new ArrayList<String>(Arrays.asList("SQLPROD02")));
        List<SelectedInstance> assigned = TagFacade.getAssignedInstancesForTag("Development");
        assertEquals(1, assigned.size());
        assertEquals("SQLPROD02", assigned.get(0).getName());

        // With the unassigned instances included, all four come back and isSelected marks
        // membership; the second entry is expected to be selected and the first not, so the order
        // of the listing is part of the check.
        List<SelectedInstance> all = TagFacade.getAllInstancesForTag("Development");
        assertEquals(4, all.size());
        assertTrue(all.get(1).isSelected());
        assertTrue(!all.get(0).isSelected());
    }

    @Test
    public void tagNamesWithReservedCharactersReachTheirTag() throws Exception {
        // Slash, question mark, hash, plus and ampersand all have a meaning inside a URL; the test
        // checks that names holding them still reach their own tag when added, assigned, renamed
        // and read back.
        TagFacade.addTags(Arrays.asList(new Tag("EU West/2?#1")));
        IntList ids = new IntList();
        ids.add(2);
        TagFacade.setTagInstances("EU West/2?#1", ids);
        assertEquals(Arrays.asList(2), TagFacade.getAssignedInstanceIdsForTag("EU West/2?#1"));

        TagFacade.renameTag("EU West/2?#1", "EU+Central&1");
        // The renamed tag is expected in fourth place, after the three starting tags, and instance
        // 2 stays assigned to it under its new name.
        assertEquals("EU+Central&1", names(TagFacade.getTags()).get(3));
        assertEquals(Arrays.asList(2), TagFacade.getAssignedInstanceIdsForTag("EU+Central&1"));
    }

    @Test
    public void anInstancesTagsAreAddedRemovedAndSet() throws Exception {
        // Instance 1 starts with Production and Berlin, and instance 4 with no tags, which the
        // empty list after the removal relies on.
        assertEquals(Arrays.asList("Production", "Berlin"), names(TagFacade.getInstanceTags(1)));

        TagFacade.addTagsToInstance(4, Arrays.asList(new Tag("Berlin")));
        assertEquals(Arrays.asList("Berlin"), names(TagFacade.getInstanceTags(4)));

        TagFacade.removeTagsFromInstance(4, Arrays.asList(new Tag("Berlin")));
        assertEquals(Collections.emptyList(), names(TagFacade.getInstanceTags(4)));

        // setInstanceTagsFromStrings replaces all of the instance's tags: Production and Berlin
        // are gone afterwards rather than kept beside Development.
        TagFacade.setInstanceTagsFromStrings(1, Arrays.asList("Development"));
        assertEquals(Arrays.asList("Development"), names(TagFacade.getInstanceTags(1)));
    }

    @Test
    public void anApplicationsInstancesAreManagedOnlyOrAll() throws Exception {
        // The string "1" is the application id; true keeps managed instances only, so 2 of the
        // application's 3 instances are expected to be managed.
        List<Instance> managed = TagFacade.getInstances("1", true);
        List<Instance> all = TagFacade.getInstances("1", false);
        assertEquals(2, managed.size());
        assertEquals(3, all.size());
        assertEquals("SQLTEST01", all.get(2).getName());
    }

    @Test
    public void failuresOfTheCoreRaiseRestException() throws Exception {
        try {
            TagFacade.getAssignedInstancesForTag("NoSuchTag");
            fail();
        } catch (RestException e) {
            assertEquals("Labels.server-returned-x [404]", e.getMessage());
        }
        try {
            TagFacade.addTagsToInstance(99, Arrays.asList(new Tag("Berlin")));
            fail();
        } catch (RestException e) {
            assertEquals("Messages.exception-occurred-adding-tags-to-instance", e.getMessage());
        }
    }

    @Test
    public void tagNamesCompareIgnoringCaseBothWays() {
        List<String> names = new ArrayList<String>(Arrays.asList("beta", "Alpha", "gamma"));
        // Both comparators are expected to order the same names exactly in reverse of each other.
        Collections.sort(names, TagFacade.TAG_NAME_COMPARATOR_ASC);
        assertEquals(Arrays.asList("Alpha", "beta", "gamma"), names);
        Collections.sort(names, TagFacade.TAG_NAME_COMPARATOR_DESC);
        assertEquals(Arrays.asList("gamma", "beta", "Alpha"), names);
    }
}
