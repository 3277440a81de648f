package com.ixleria.core.facade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.core.tags.IntList;
import com.ixleria.core.tags.SetInstances;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.tags.WeightedTag;
import com.ixleria.cwf.model.Instance;
import com.ixleria.cwf.model.SelectedInstance;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpStatus;

/**
 * Interface class for calling web services to manage tags.
 */
public class TagFacade {

    /**
     * Get the complete list of tags.
     *
     * @return List of {@link WeightedTag}
     * @throws RestException If HTTP response code is not 200 or if tags list from service call is null.
     */
    public static List<WeightedTag> getTags() throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        RestResponse<ArrayList<WeightedTag>> restResponse = coreRestClient.get("/Tags", new TypeReference<ArrayList<WeightedTag>>() {
        });

        List<WeightedTag> tags = restResponse.getResultObject();
        // The status is checked before the body, so a failed call reports its HTTP code rather
        // than the invalid-response error. Only 200 counts as success. A 200 with an empty list is
        // returned as is; only a null body fails.
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
        if (tags == null) {
            throw new RestException("Labels.server-did-not-receive-valid-response-object");
        }
        return tags;
    }

    /**
     * Get the list of tags associated with the given instance ID.
     *
     * @param instanceId The ID of the instance whose tags to get.
     * @return List of {@link WeightedTag}
     * @throws RestException If HTTP response code is not 200 or if tags list from service call is null.
     */
    public static List<WeightedTag> getInstanceTags(int instanceId) throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        // The application segment is the literal "*", so the instance ID alone picks the resource.
        RestResponse<ArrayList<WeightedTag>> restResponse = coreRestClient.get("/Applications/*/Instances/" + instanceId + "/tags", new TypeReference<ArrayList<WeightedTag>>() {
        });

        List<WeightedTag> tags = restResponse.getResultObject();
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
        if (tags == null) {
            throw new RestException("Labels.server-did-not-receive-valid-response-object");
        }
        return tags;
    }

    /**
     * Deletes the given tags.
     *
     * @param tags List of {@link Tag} - specified by Name.
     * @throws RestException
     */
    public static void deleteTags(List<Tag> tags) throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        // Deletion is a PUT to /Tags with method=delete in the query, and the tag list travels as
        // the request body.
        RestResponse<Object> restResponse = coreRestClient.put("/Tags?method=delete", tags, new TypeReference<Object>() {
        });
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
    }

    /**
     * Adds the given tags.
     *
     * @param tags List of {@link Tag} - specified by Name.
     * @throws RestException
     */
    public static void addTags(List<Tag> tags) throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        RestResponse<Object> restResponse = coreRestClient.post("/Tags", tags, new TypeReference<Object>() {
        });
        // Any code other than 200 throws, including other 2xx codes such as 201.
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
    }


    /**
     * Changes the tag name.
     *
     * @param tag    to rename
     * @param newTag the new tag name
     * @throws RestException
     */
    public static void renameTag(String tag, String newTag) throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        // Both old and new names are encoded, so spaces, "/", "&" or "=" in either name cannot
        // change the path or add query parameters. This overload sends no body.
        RestResponse<Object> restResponse = coreRestClient.put("/Tags/" + encode(tag) + "?newname=" + encode(newTag), new TypeReference<Object>() {
        });
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
    }

    /**
     * Sets all the instances on this tag to the given list of instance IDs.
     *
     * @param tagName     Name of tag.
     * @param aInstanceIds List of integer Instance IDs - as many as want.
     * @throws RestException
     */
    public static void setTagInstances(String tagName, IntList aInstanceIds) throws RestException {
        SetInstances setInstances = new SetInstances();
        // Only the ID list is set; the names list is left as SetInstances initialises it.
        setInstances.setIds(aInstanceIds);
        setTagInstances(tagName, setInstances);
    }

    /**
     * Sets all the instances on this tag to the given list of instance names.
     *
     * @param tagName Name of tag.
     * @param names   List of string Instance names - as many as want.
     * @throws RestException
     */
    public static void setTagInstances(String tagName, ArrayList<String> names) throws RestException {
        SetInstances setInstances = new SetInstances();
        setInstances.setNames(names);
        setTagInstances(tagName, setInstances);
    }

    /**
     * Sets all the instances on this tag to the given list of instance IDs or names.
     *
     * @param tagName        Name of tag.
     * @param aSetInstances {@link SetInstances} object id or name list
     * @throws RestException
     */
    public static void setTagInstances(String tagName, SetInstances aSetInstances) throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        // The tag name is encoded as one path segment; a "/" in the name becomes %2F and adds no
        // path level.
        String url = "/Tags/" + encode(tagName) + "/Instances";
        RestResponse<Object> restResponse = coreRestClient.put(url, aSetInstances, new TypeReference<Object>() {
        });
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
    }
    
    /**
     * Get the list of instances associated with the given application ID.
     *
     * @param applicationId The ID of the application whose instances to get.
     * @param managedOnly The flag when set true returns only managed instances.
     * 			 		  The flag if set false returns all instances.
     * @return List of {@link Instance}
     * @throws RestException If HTTP response code is not 200 or if instances list from service call is null.
     */
    
    public static List<Instance> getInstances(String applicationId,boolean managedOnly) throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        
        // ismanaged is always sent explicitly, as either true or false.
        String queryUrl = "/Applications/"+applicationId+"/Instances?ismanaged=";
        if (managedOnly)
        	queryUrl += "true";
        else
        	queryUrl += "false";
        
        RestResponse<ArrayList<Instance>> restResponse = coreRestClient.get(queryUrl
        																	, new TypeReference<ArrayList<Instance>>() {
        });

        List<Instance> instances = restResponse.getResultObject();
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
        if (instances == null) {
            throw new RestException("Labels.server-did-not-receive-valid-response-object");
        }
        return instances;
    }

    /**
     * Gets all instances, along with the assignment status.
     *
     * @param tag The tag name.
     * @return List of {@link SelectedInstance}
     * @throws RestException
     */
    public static List<SelectedInstance> getAllInstancesForTag(String tag) throws RestException {
        return TagFacade.getInstancesForTag(tag, true);
    }

    /**
     * Gets the assigned instances for the given tag.
     *
     * @param tag The tag name.
     * @return List of {@link SelectedInstance}
     * @throws RestException
     */

    public static List<SelectedInstance> getAssignedInstancesForTag(String tag) throws RestException {
        return TagFacade.getInstancesForTag(tag, false);
    }

    /**
     * Gets the instance IDs for the assigned instances for the given tag.
     *
     * @param tag The tag name.
     * @return List of integer values of the instance IDs.
     * @throws RestException
     */
    public static List<Integer> getAssignedInstanceIdsForTag(String tag) throws RestException {
        // IDs keep the order of the server's list, and duplicates are kept. An empty result gives
        // an empty list, not null.
        List<SelectedInstance> selectedInstances = TagFacade.getInstancesForTag(tag, false);
        List<Integer> instanceIds = new ArrayList<Integer>();
        for (SelectedInstance selectedInstance : selectedInstances) {
            instanceIds.add(selectedInstance.getId());
        }
        return instanceIds;
    }

    /**
     * includeall=true asks for every instance with its assignment status, and false asks for
     * assigned instances only. String.valueOf yields the lowercase "true" or "false".
     */
    private static List<SelectedInstance> getInstancesForTag(String tag, boolean includeAll) throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        RestResponse<ArrayList<SelectedInstance>> restResponse = coreRestClient.get("/Tags/" + encode(tag) + "/Instances?includeall=" + String.valueOf(includeAll), new TypeReference<ArrayList<SelectedInstance>>() {
        });
        List<SelectedInstance> instances = restResponse.getResultObject();
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", restResponse.getHttpReturnCode());
        }
        if (instances == null) {
            throw new RestException("Labels.server-did-not-receive-valid-response-object");
        }
        return instances;
    }

    /**
     * Adds the tags to the specified instance
     *
     * @param anInstanceId The selected instance.
     * @param tags         The tag names.
     * @throws RestException
     */

    public static void addTagsToInstance(int anInstanceId, List<Tag> tags) throws RestException {
        try {
            CoreRestClient cwf = CoreRestClient.getInstance();
            cwf.addTagsToInstance(anInstanceId, tags);
        } catch (RestException x) {
            // The original RestException is kept as the cause; the outer one carries the message
            // key for this operation.
            throw new RestException(x, "Messages.exception-occurred-adding-tags-to-instance");
        }
    }

    /**
     * Removes the tags from the specified instance
     *
     * @param anInstanceId The selected instance.
     * @param tags         The tag names.
     * @throws RestException
     */

    public static void removeTagsFromInstance(int anInstanceId, List<Tag> tags) throws RestException {
        try {
            CoreRestClient cwf = CoreRestClient.getInstance();
            cwf.removeTagsFromInstance(anInstanceId, tags);
        } catch (RestException x) {
            throw new RestException(x, "Messages.exception-occurred-removing-tags-from-instance");
        }
    }

    /**
     * This replaces the whole tag set of the instance. An empty list clears all its tags, and a
     * null list throws NullPointerException before any call is made. Duplicate names are passed
     * through unchanged.
     */
    public static void setInstanceTagsFromStrings(int instanceId, List<String> tagNames) throws RestException {
        List<Tag> tagList = new ArrayList<Tag>();
        
        for (String tagName : tagNames) {
            tagList.add(new Tag(tagName));
        }

        TagFacade.setInstanceTags(instanceId, tagList);
    }

    /**
     * Set the assignment of instance tags.
     *
     * @param anInstanceId The selected instance
     * @param tags         This list of tags, any tags not in this list will be removed from the instance.
     * @throws RestException
     */

    public static void setInstanceTags(int anInstanceId, List<Tag> tags) throws RestException {
        try {
            CoreRestClient cwf = CoreRestClient.getInstance();
            cwf.setInstanceTags(anInstanceId, tags);
        } catch (RestException x) {
            throw new RestException(x, "Messages.exception-occurred-setting-tags-for-instance");
        }
    }

    /**
     * Ascending, case-insensitive. "apple" and "Apple" compare equal, so their relative order
     * comes from the sort's stability.
     */
    public final static Comparator<String> TAG_NAME_COMPARATOR_ASC = new Comparator<String>() {
        @Override
        public int compare(String tn1, String tn2) {
            return TagFacade.compareName(tn1, tn2, true);
        }
    };

    public final static Comparator<String> TAG_NAME_COMPARATOR_DESC = new Comparator<String>() {
        @Override
        public int compare(String tn1, String tn2) {
            return TagFacade.compareName(tn1, tn2, false);
        }
    };

    /**
     * Encodes a tag name for a path segment or a query parameter of the service URL.
     */
    private static String encode(String tagName) {
        // URLEncoder form-encodes a space as "+", which a path segment would read as a literal
        // plus, so it is rewritten to %20. A real "+" is already %2B and is left alone. For
        // example, "my tag" becomes "my%20tag" and "a+b" becomes "a%2Bb". Uses the Charset
        // overload, so no checked encoding exception is thrown.
        return URLEncoder.encode(tagName, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static int compareName(String tn1, String tn2, boolean asc) {
        int ret = 0;
        // If either name is null the result is 0, so a null compares equal to any name in both
        // directions.
        if (tn1 != null && tn2 != null) {
            ret = tn1.compareToIgnoreCase(tn2);
        }
        // Descending just negates the result, and 0 stays 0. For example, ("b","A") gives a
        // positive value ascending and a negative one descending.
        return ret * (asc ? 1 : -1);
    }
}
