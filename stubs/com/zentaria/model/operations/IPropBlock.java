// Stand-in for the host program's block of properties of an operation.
package com.zentaria.model.operations;

public interface IPropBlock {
}
