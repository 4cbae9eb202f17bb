/*
 * Parses a scoped event name such as "{up@panel;down@global}.save" into an action name plus up and
 * down scope thresholds, and compares scopes by all three. A null threshold counts as local and
 * "global" counts as unbounded, which is how the is* checks read them. The constructor, toString,
 * equals and hashCode all work from the same three fields.
 */
package com.lannovo.xml2java.core.event;

import java.io.Serializable;

public class EventScope implements Serializable {

    private static final long serialVersionUID = -5788997801491538243L;

    /**
     * Null marks a missing threshold; isLocal is true only when both thresholds are null.
     */
    private static final String LOCAL = null;

    private static final String GLOBAL = "global";
        
    private String actionName;

    /**
     * Both thresholds start local; the parsing constructor then sets them again.
     */
    private String upScopeThreshold=LOCAL;

    private String downScopeThreshold=LOCAL;

    public EventScope() {
        super();
    }

    public EventScope(String name) {
        this();
        
        // Only the first dot splits the name, so the action name may keep later dots while the
        // thresholds part can contain none.
        int i = name.indexOf('.');
        if (i == -1) {
            actionName = name;
            upScopeThreshold = LOCAL;
            downScopeThreshold = LOCAL;
            return;
        }
        actionName = name.substring(i + 1);
        // With a leading brace, both the brace and the character just before the dot are dropped:
        // "{up@panel;down@global}.save" gives "up@panel;down@global".
        String thresholds = (name.startsWith("{") ? name.substring(
                1, i - 1) : name.substring(0, i));
        String[] threshold = thresholds.split(";");
        // split never returns null; it gives an empty array only when the part holds nothing but
        // semicolons, and that leaves up local and down global.
        if (threshold!=null && threshold.length!=0) {
            upScopeThreshold = LOCAL;
            downScopeThreshold = LOCAL;
        } else {
            upScopeThreshold = LOCAL;
            downScopeThreshold = GLOBAL;
        }
        // Entries apply in order and later ones overwrite earlier ones; an unknown prefix before
        // '@' is ignored.
        for (String th : threshold) {
            i = th.indexOf('@');
            // A bare entry sets up to itself and down to global. So "global.refresh" is global
            // both ways, while ".save" gives one empty entry and up becomes the empty string.
            if (i == -1) {
                upScopeThreshold = th;
                downScopeThreshold = GLOBAL;
            } else {
                String which = th.substring(0, i);
                String scope = th.substring(i + 1);
                if ("up".equals(which)) {
                    upScopeThreshold = scope;
                } else if ("down".equals(which)) {
                    downScopeThreshold = scope;
                } else if ("updown".equals(which)) {
                    upScopeThreshold = scope;
                    downScopeThreshold = scope;
                }                
            }
        }
    }
    
    public String getActionName() {
        return actionName;
    }
    
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    
    public String getDownScopeThreshold() {
        return downScopeThreshold;
    }

    public void setDownScopeThreshold(String downScopeThreshold) {
        this.downScopeThreshold = downScopeThreshold;
    }

    public String getUpScopeThreshold() {
        return upScopeThreshold;
    }

    public void setUpScopeThreshold(String upScopeThreshold) {
        this.upScopeThreshold = upScopeThreshold;
    }
           
    public boolean isLocal() {
        return upScopeThreshold==null && downScopeThreshold==null;
    }
    
    public boolean isGlobal() {
        return GLOBAL.equals(upScopeThreshold) && GLOBAL.equals(downScopeThreshold);
    }

    public boolean isUpUnbounded() {
        return GLOBAL.equals(upScopeThreshold);
    }
    
    public boolean isDownUnbounded() {
        return GLOBAL.equals(downScopeThreshold);
    }
    
    /**
     * Writes the thresholds as up@x and down@y joined by a comma and leaves out null ones, so a
     * local scope prints as "{}.name".
     */
    public String toString() {
        return "{"+
                (upScopeThreshold!=null?"up@"+upScopeThreshold:"") +
                ((upScopeThreshold!=null && downScopeThreshold!=null)?",":"") +
                (downScopeThreshold!=null?"down@"+downScopeThreshold:"") + 
                "}." + actionName;
    }

    /**
     * Action names must match, then each threshold must be null on both sides or equal on both;
     * anything that is not an EventScope is unequal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof EventScope) {
            EventScope es = (EventScope) obj;
            if (!actionName.equals(es.getActionName())) {
                return false;
            }
            if (upScopeThreshold != null && es.getUpScopeThreshold() != null
                    && !upScopeThreshold.equals(es.getUpScopeThreshold())) {
                return false;
            }
            if (upScopeThreshold != null && es.getUpScopeThreshold() == null
                    || upScopeThreshold == null
                    && es.getUpScopeThreshold() != null) {
                return false;
            }
            if (downScopeThreshold != null
                    && es.getDownScopeThreshold() != null
                    && !downScopeThreshold.equals(es.getDownScopeThreshold())) {
                return false;
            }
            if (downScopeThreshold != null
                    && es.getDownScopeThreshold() == null
                    || downScopeThreshold == null
                    && es.getDownScopeThreshold() != null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mixes the same three fields that equals compares, with null counting as 0, so equal scopes
     * hash alike.
     */
    public int hashCode() {
    	int hash = 7;
        hash = 31 * hash + (upScopeThreshold == null ? 0 : upScopeThreshold.hashCode());
        hash = 31 * hash + (downScopeThreshold == null ? 0 : downScopeThreshold.hashCode());
        hash = 31 * hash + (actionName == null ? 0 : actionName.hashCode());
        return hash;
    }
    

}
