// Stand-in for the host program's base of what a model holds: entities and their lists.
package com.zentaria.model.internal;

public interface PrimitiveModelEntity {
}
