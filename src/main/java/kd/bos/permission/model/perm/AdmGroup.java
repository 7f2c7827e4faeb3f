package kd.bos.permission.model.perm;

/** An admin group's place in the group tree: its id, its parent's id (0 at the top) and its level. */
public class AdmGroup {
    private final Long id;
    private final Long parent;
    private final Integer level;

    public AdmGroup(Long id, Long parent, Integer level) {
        this.id = id;
        this.parent = parent;
        this.level = level;
    }

    public Long getId() {
        return id;
    }

    public Long getParent() {
        return parent;
    }

    public Integer getLevel() {
        return level;
    }
}
