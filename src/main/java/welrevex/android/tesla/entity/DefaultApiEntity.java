/*
 * Adds no members, so instances carry only BaseApiEntity's inherited state.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class DefaultApiEntity extends BaseApiEntity
{
}
