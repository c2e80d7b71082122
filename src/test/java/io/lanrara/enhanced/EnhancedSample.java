package io.lanrara.enhanced;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

/** Loaded only by the start test, after main has set up class transformation. */
@Entity
public class EnhancedSample {

    @Id
    public Long id;
}
