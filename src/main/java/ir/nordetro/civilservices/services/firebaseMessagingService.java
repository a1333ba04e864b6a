/*
 * Declares an empty FirebaseMessagingService subclass that adds no behavior of its own.
 */
package ir.nordetro.civilservices.services;

import com.google.firebase.messaging.FirebaseMessagingService;

public class firebaseMessagingService extends FirebaseMessagingService {
}
