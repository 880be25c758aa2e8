/*
 * Subclasses AppEntry without adding members, so all behavior is inherited.
 */
package air.com.ziwei001.zwmobilepro;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry
{
}
