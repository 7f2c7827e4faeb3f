package kd.bos.permission.api;

import java.util.List;

/** An org range: either all orgs, or the listed org ids. */
public interface HasPermOrgResult {
    boolean hasAllOrgPerm();

    List<Long> getHasPermOrgs();
}
