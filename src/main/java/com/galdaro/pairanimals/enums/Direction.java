/*
 * Lists seven direction values: four moves, Cleave, Union and None.
 */
package com.galdaro.pairanimals.enums;

public enum Direction {
    Left, Right, Up, Down, Cleave, Union, None
}
