/*
 * Reacts to a file-type change by keeping one filename per type, stored under the type name plus
 * "filename". It remembers the previous type in "lastfiletype". When the new type has no filename
 * yet, it reuses the old type's name with the extension swapped.
 */
package com.zentaria.core;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;

public class FileTypeUpdater implements PropertyActivator
{

    private final PropFeature feature;
    
    public FileTypeUpdater( PropFeature feature )
    {
        this.feature = feature;
    }


    
    public void activate( Property prop )
    {
        String newtype = prop.getString();
        String type = this.feature.getString( "lastfiletype" );
        // Stored before the comparison so the next change is compared against this type.
        this.feature.set("lastfiletype", newtype);
        
        if( !newtype.equals( type ) )
        {
            String filename = this.feature.getString( type + "filename" );
            String newname = this.feature.getString( newtype + "filename" );
            
            if( newname.length() == 0 )
            {
                // Names without a dot are copied unchanged; example: "plot.png" switching to
                // "flash" becomes "plot.swf".
                int idx = filename.lastIndexOf( '.' );
                if( idx >= 0 )
                {
                    filename = filename.substring( 0, idx );
                    String ext = newtype;
                    if( "flash".equals( newtype ) )
                    {
                        ext = "swf";
                    }
                    filename += "." + ext;
                }
                this.feature.set( newtype + "filename", filename );
            }
            
        }
    }
    
}
