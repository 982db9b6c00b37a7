/*
 * Carries no data; posting this type alone signals that the signature changed.
 */
package com.melrario.forum.event;

public class SignatureEvent {
}
